/*
 * Wraps each JSplitPane the given factory builds in a CreatedNodeHolder, and returns that holder
 * as a node factory result.
 */
package org.jetbrains.compose.swing.components.layout

import javax.swing.JSplitPane
import org.jetbrains.compose.swing.node.CreatedNodeHolder
import org.jetbrains.compose.swing.node.SwingNodeHolder

internal class SplitPaneNodeFactory(private val factory: () -> JSplitPane) : () -> SwingNodeHolder<JSplitPane> {
    override fun invoke(): SwingNodeHolder<JSplitPane> =
        CreatedNodeHolder(factory())
}
