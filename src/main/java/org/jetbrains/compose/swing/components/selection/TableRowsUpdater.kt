package org.jetbrains.compose.swing.components.selection

import javax.swing.JTable
import javax.swing.RowFilter
import javax.swing.RowSorter
import javax.swing.event.ListSelectionListener

import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.SwingNodeUpdater

class TableRowsUpdater(
    private val selectionMirror: MirrorState<Set<Int>>,
    private val selectionMode: Int,
    private val autoResizeMode: Int,
    private val fillsViewportHeight: Boolean,
    private val columnMirror: MirrorState<TableColumnDecl<Any>>,
    private val sortChannel: RowSortChannel,
    private val columnChannel: ColumnLayoutChannel,
    private val rowFilter: RowFilter<Any, Int>?,
    private val selectedRowIndices: Set<Int>,
    private val listSelectionListener: ListSelectionListener,
    private val state: TableState?,
    private val declaredRows: List<Any>,
    private val columns: List<ColumnDeclaration<Any>>,
    private val sortable: Boolean,
    private val model: ColumnsTableModel<Any>,
    private val heldSortKeys: List<RowSorter.SortKey>?,
    private val inlinedSelectedRowIndices: Set<Int>,
    private val inlinedListSelectionListener: ListSelectionListener,
    private val heldColumnLayout: TableColumnLayout?,
) : Function1<SwingNodeUpdater<JTable>, Unit> {
    override fun invoke(applier: SwingNodeUpdater<JTable>) {
        // The selection mirror is applied before the selection setter and row filter, which both
        // receive it.
        applier.applyMirror(selectionMirror)
        applier.set(selectionMode, SelectionModeSetter(selectionMirror, selectedRowIndices, listSelectionListener))
        applier.set(autoResizeMode, AutoResizeModeSetter())
        applier.set(fillsViewportHeight, FillsViewportSetter())
        val rowData = declaredRows
        val columnData = columns
        // Rows, columns and the sortable flag are passed as one list value, so a change in any of
        // the three reruns the data setter.
        applier.set(listOf(rowData, columnData, sortable), TableRowsSetter(sortChannel, model, rowData, columnData, columnMirror, sortable, heldSortKeys, selectionMirror, inlinedSelectedRowIndices, inlinedListSelectionListener, columnChannel, heldColumnLayout))
        applier.declareRowFilter(sortChannel, rowFilter, selectionMirror, selectedRowIndices, listSelectionListener)
        // Column changes are only subscribed to when a state exists to receive them.
        state?.let {
            columnMirror.subscribe()
        }
        // An arrangement is pending only when the state's sort keys or column layout differ from
        // what the channels last applied; otherwise null is passed so the held setter does
        // nothing.
        val pendingHeld =
            if (state != null && (state.sortKeys != sortChannel.appliedSortKeys || state.columnLayout != columnChannel.appliedLayout)) {
                HeldArrangement(state.sortKeys, state.columnLayout)
            } else {
                null
            }
        applier.set(pendingHeld, TableRowsHeldSetter(sortChannel, columnChannel))
    }
}
