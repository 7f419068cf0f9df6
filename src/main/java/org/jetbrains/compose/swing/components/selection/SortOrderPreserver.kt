/*
 * Wraps a refresh action so that it runs through the sort channel's preserveAcross. The call is
 * given the table, the sortable flag, the held sort keys (which may be null) and the declared
 * columns.
 */
package org.jetbrains.compose.swing.components.selection

import javax.swing.JTable
import javax.swing.RowSorter

class SortOrderPreserver(
    private val sortChannel: RowSortChannel,
    private val table: JTable,
    private val sortable: Boolean,
    private val heldSortKeys: List<RowSorter.SortKey>?,
    private val columns: List<ColumnDeclaration<*>>,
) : (() -> Unit) -> Unit {
    override fun invoke(refresh: () -> Unit) {
        sortChannel.preserveAcross(table, sortable, heldSortKeys, columns, refresh)
    }
}
