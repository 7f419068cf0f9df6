/*
 * Wraps a refresh action so that it runs through the column channel's preserveAcross, together
 * with this table and the held column layout, which may be null.
 */
package org.jetbrains.compose.swing.components.selection

import javax.swing.JTable

class ColumnLayoutPreserver(
    private val columnChannel: ColumnLayoutChannel,
    private val table: JTable,
    private val heldColumnLayout: TableColumnLayout?,
) : (() -> Unit) -> Unit {
    override fun invoke(refresh: () -> Unit) {
        columnChannel.preserveAcross(table, heldColumnLayout, refresh)
    }
}
