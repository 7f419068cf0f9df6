/*
 * Applies a pending held arrangement to the table. A null value means nothing is pending and does
 * nothing. Otherwise the sort keys go to the sort channel and the column layout to the column
 * channel.
 */
package org.jetbrains.compose.swing.components.selection

import javax.swing.JTable

import org.jetbrains.compose.swing.node.SwingNodeHolder

class TableRowsHeldSetter(
    private val sortChannel: RowSortChannel,
    private val columnChannel: ColumnLayoutChannel,
) : (SwingNodeHolder<*>, Any?) -> Unit {
    override fun invoke(holder: SwingNodeHolder<*>, value: Any?) {
        val component = holder.component
        if (value != null) {
            // A non-null value must be a HeldArrangement and the component a JTable, or these
            // casts throw ClassCastException.
            value as HeldArrangement
            val table = component as JTable
            sortChannel.applyHeld(value.sortKeys)
            columnChannel.applyHeld(table, value.columnLayout)
        }
    }
}
