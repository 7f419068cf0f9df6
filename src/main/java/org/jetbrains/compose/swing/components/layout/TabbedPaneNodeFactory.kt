/*
 * Wraps each JTabbedPane the given factory builds in a CreatedNodeHolder, and returns that holder
 * as a node factory result.
 */
package org.jetbrains.compose.swing.components.layout

import javax.swing.JTabbedPane
import org.jetbrains.compose.swing.node.CreatedNodeHolder
import org.jetbrains.compose.swing.node.SwingNodeHolder

internal class TabbedPaneNodeFactory(private val factory: () -> JTabbedPane) : () -> SwingNodeHolder<JTabbedPane> {
    override fun invoke(): SwingNodeHolder<JTabbedPane> =
        CreatedNodeHolder(factory())
}
