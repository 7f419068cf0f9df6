package org.jetbrains.compose.swing.components.selection

import javax.swing.JTable
import org.jetbrains.compose.swing.node.CreatedNodeHolder
import org.jetbrains.compose.swing.node.SwingNodeHolder

/**
 * Creates the table node's holder around a table built by [factory].
 */
internal class SwingTableNodeFactory(
    private val factory: () -> JTable,
) : () -> SwingNodeHolder<JTable> {
    /**
     * Each call invokes factory, so every node gets its own table instead of sharing one.
     */
    override fun invoke(): SwingNodeHolder<JTable> =
        CreatedNodeHolder(factory())
}
