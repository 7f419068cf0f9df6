/*
 * Feeds a JTable node's declared settings into the node updater each time it runs. Each set call
 * pairs a declared value with a block run against the table component. Model and sortable changes
 * reinstall the table content using the selection mirror's current value. Row filtering goes
 * through declareRowFilter. The last step re-applies the state's sort keys and column layout, but
 * passes null when both already match what the channels report as applied.
 */
package org.jetbrains.compose.swing.components.selection

import javax.swing.JTable
import javax.swing.RowFilter
import javax.swing.RowSorter
import javax.swing.event.ListSelectionListener
import javax.swing.table.TableModel
import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.SwingNodeUpdater

/**
 * The table's SwingNode `update` block as a named type.
 */
internal class TableNodeUpdater<T>(
    private val selectionMirror: MirrorState<Set<Int>>,
    private val selectionMode: Int,
    private val autoResizeMode: Int,
    private val fillsViewportHeight: Boolean,
    private val columnMirror: MirrorState<TableColumnDecl<T>>,
    private val sortChannel: RowSortChannel,
    private val columnChannel: ColumnLayoutChannel,
    private val rowFilter: RowFilter<TableModel, Int>?,
    private val selectedRowIndices: Set<Int>,
    private val listSelectionListener: ListSelectionListener,
    private val state: TableState?,
    private val model: TableModel,
    private val sortable: Boolean,
    private val heldColumnLayout: TableColumnLayout?,
    private val heldSortKeys: List<RowSorter.SortKey>?,
) : (SwingNodeUpdater<JTable>) -> Unit {
    override fun invoke(updater: SwingNodeUpdater<JTable>) {
        // Runs ahead of the setters whose blocks read selectionMirror.value.
        updater.applyMirror(this.selectionMirror)
        updater.set(
            this.selectionMode,
            SelectionModeSetter(this.selectionMirror, this.selectedRowIndices, this.listSelectionListener),
        )
        updater.set(
            this.autoResizeMode,
            AutoResizeModeSetter(),
        )
        updater.set(
            this.fillsViewportHeight,
            FillsViewportSetter(),
        )
        // A model swap nests three preservations: column layout outermost, then the content
        // reinstall with the mirrored selection, then sort order around ApplyNewModel.
        updater.set(
            this.model,
            { newModel: TableModel -> val table = component; columnChannel.preserveAcross(table, heldColumnLayout, { table.installContent(selectionMirror, selectionMirror.value, listSelectionListener, { sortChannel.preserveAcross(table, sortable, heldSortKeys) { ApplyNewModel(sortChannel, table, newModel)() } }) } ) },
        )
        // Toggling sortable reinstalls content and re-preserves the held sort keys under the new
        // flag, without column layout preservation.
        updater.set(
            this.sortable,
            { enabled: Boolean -> val table = component; table.installContent(selectionMirror, selectionMirror.value, listSelectionListener, { sortChannel.preserveAcross(table, enabled, heldSortKeys) } ) },
        )
        updater.declareRowFilter(
            this.sortChannel,
            this.rowFilter,
            this.selectionMirror,
            this.selectedRowIndices,
            this.listSelectionListener,
        )
        // The column mirror is subscribed only when a TableState is supplied.
        if (state != null) {
            columnMirror.subscribe()
        }
        // Re-applies the state's sort order and column layout when they differ from what the
        // table currently has applied.
        updater.set(
            state?.takeIf {
                // Example: state sort keys equal to appliedSortKeys with a different layout still
                // yields a HeldArrangement, while both equal yields null.
                it.sortKeys != sortChannel.appliedSortKeys || it.columnLayout != columnChannel.appliedLayout
            }?.let { HeldArrangement(it.sortKeys, it.columnLayout) },
            { value: HeldArrangement? ->
                val table = component
                // A null value leaves the table untouched.
                val held = value ?: return@set
                sortChannel.applyHeld(held.sortKeys)
                columnChannel.applyHeld(table, held.columnLayout)
            },
        )
    }
}
