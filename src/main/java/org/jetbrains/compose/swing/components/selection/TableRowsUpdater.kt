/*
 * Configures a table node on each update by handing the updater one setter per concern: selection
 * mode, auto-resize, viewport fill, rows and columns, and the row filter. The selection mirror,
 * the channels and the selection listener are shared across several of these setters, so they all
 * act on the same selection and arrangement state. When a TableState is given, its sort keys and
 * column layout are compared with what the channels last applied. Any difference becomes a held
 * arrangement that is applied last.
 */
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
    private val heldColumnLayout: TableColumnLayout?,
) : (SwingNodeUpdater<JTable>) -> Unit {
    override fun invoke(updater: SwingNodeUpdater<JTable>) {
        updater.applyMirror(selectionMirror)
        updater.set(selectionMode, SelectionModeSetter(selectionMirror, selectedRowIndices, listSelectionListener))
        updater.set(autoResizeMode, AutoResizeModeSetter())
        updater.set(fillsViewportHeight, FillsViewportSetter())
        // Rows, columns and sortable are passed as one list value, so a single TableRowsSetter
        // deals with all three together.
        updater.set(listOf(declaredRows, columns, sortable), TableRowsSetter(sortChannel, model, declaredRows, columns, columnMirror, sortable, heldSortKeys, selectionMirror, selectedRowIndices, listSelectionListener, columnChannel, heldColumnLayout))
        updater.declareRowFilter(sortChannel, rowFilter, selectionMirror, selectedRowIndices, listSelectionListener)
        // The column mirror is only subscribed when there is a state to write the column layout
        // back into.
        state?.let {
            columnMirror.subscribe()
        }
        // Non-null only if the state differs from what the channels applied. For example, if the
        // state's sort keys match appliedSortKeys but its layout differs from appliedLayout, both
        // values are held.
        val pendingHeld =
            if (state != null && (state.sortKeys != sortChannel.appliedSortKeys || state.columnLayout != columnChannel.appliedLayout)) {
                HeldArrangement(state.sortKeys, state.columnLayout)
            } else {
                null
            }
        // When this value is null, the held setter does nothing. Otherwise it pushes the state's
        // sort keys and column layout into the channels.
        updater.set(pendingHeld, TableRowsHeldSetter(sortChannel, columnChannel))
    }
}
