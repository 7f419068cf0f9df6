package org.jetbrains.compose.swing.components.selection

import javax.swing.JTable
import javax.swing.RowSorter
import javax.swing.event.ListSelectionListener
import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.SwingNodeHolder

/**
 * The `set` block for the table's rows: swaps in the declared content while keeping the column
 * layout, the selection and the sort order.
 */
internal class TableRowsSetter<T>(
    private val sortChannel: RowSortChannel,
    private val model: ColumnsTableModel<T>,
    private val declaredRows: List<T>,
    private val columns: List<ColumnDeclaration<T>>,
    private val columnMirror: MirrorState<TableColumnDecl<T>>,
    private val sortable: Boolean,
    private val heldSortKeys: List<RowSorter.SortKey>?,
    private val selectionMirror: MirrorState<Set<Int>>,
    private val selectedRowIndices: Set<Int>,
    private val listSelectionListener: ListSelectionListener,
    private val columnChannel: ColumnLayoutChannel,
    private val heldColumnLayout: TableColumnLayout?,
) : (SwingNodeHolder<JTable>, List<T>?) -> Unit {
    /**
     * The value argument goes unused; the rows applied always come from declaredRows captured at
     * construction.
     */
    override fun invoke(holder: SwingNodeHolder<JTable>, value: List<T>?) {
        val table = holder.component
        // Built fresh on every call so each set pass works on this holder's table.
        val swapInDeclaredContent =
            SwapInDeclaredContent(sortChannel, table, model, declaredRows, columns, columnMirror)
        val preservingSortOrder =
            SortOrderPreserver(sortChannel, table, sortable, heldSortKeys, columns)
        val preservingSelection =
            PreservingSelection(table, selectionMirror, selectedRowIndices, listSelectionListener)
        // The column layout is kept around the selection, which is kept around the sort order,
        // which is kept around the content swap.
        val preservingColumnLayout =
            ColumnLayoutPreserver(columnChannel, table, heldColumnLayout)
        // Nesting order matters: the content swap runs innermost, so sort keys, then selection,
        // then column layout are each restored after the layer inside them has changed the table.
        preservingColumnLayout(
            RowsContent(preservingSelection, preservingSortOrder, swapInDeclaredContent),
        )
    }
}
