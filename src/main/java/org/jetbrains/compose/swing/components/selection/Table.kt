/*
 * Offers two Table composables: one shows a given TableModel, and the other fills a remembered
 * ColumnsTableModel from a row list and the columns declared through a TableScope. Both take from
 * rememberTableParts one TableParts per call site, holding the selection and column mirrors, the
 * sort and column-layout channels, the selection reporter and the factory that creates the JTable.
 * On each composition these parts and the current arguments go to an updater that the FactoryNode
 * runs. A TableState, when given, replaces selectedRowIndices and supplies held sort keys and
 * column layout, while the user's changes flow back into it through the channels and the reporter.
 */
@file:JvmMultifileClass
@file:JvmName("SelectionComponentsKt")

package org.jetbrains.compose.swing.components.selection

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCompositionContext
import androidx.compose.runtime.rememberUpdatedState
import javax.swing.JTable
import javax.swing.ListSelectionModel
import javax.swing.RowFilter
import javax.swing.event.ListSelectionListener
import javax.swing.table.TableModel
import org.jetbrains.compose.swing.annotations.SwingComposable
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.node.FactoryNode
import org.jetbrains.compose.swing.node.LocalSwingCompositionOwner
import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.report

/** A [JTable] showing [model]; a new model swaps in keeping the selection, sort order and column layout. */
@Composable
@SwingComposable
public fun Table(
    model: TableModel,
    modifier: SwingModifier = SwingModifier,
    sortable: Boolean = false,
    selectionMode: Int = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION,
    autoResizeMode: Int = JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS,
    fillsViewportHeight: Boolean = false,
    rowFilter: RowFilter<TableModel, Int>? = null,
    selectedRowIndices: Set<Int> = emptySet(),
    listSelectionListener: ListSelectionListener? = null,
    state: TableState? = null,
) {
    val parts = rememberTableParts(state, listSelectionListener)
    // A non-null state's selection takes precedence over the selectedRowIndices parameter.
    val selected = state?.selectedRowIndices ?: selectedRowIndices
    FactoryNode(
        parts.factory,
        parts.modifier(modifier, state),
        update = TableNodeUpdater<Any>(
            parts.selectionMirror, selectionMode, autoResizeMode, fillsViewportHeight, parts.columnMirror,
            parts.sortChannel, parts.columnChannel, rowFilter, selected, parts.reporter, state,
            model, sortable, state?.columnLayout, state?.sortKeys,
        ),
    )
}

/**
 * A [JTable] with one row per item of [rows] and one column per [column] that [columns] declares;
 * new rows swap in keeping the selection, sort order and column layout.
 */
@Composable
@SwingComposable
public fun <R> Table(
    rows: List<R>,
    modifier: SwingModifier = SwingModifier,
    sortable: Boolean = false,
    selectionMode: Int = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION,
    autoResizeMode: Int = JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS,
    fillsViewportHeight: Boolean = false,
    rowFilter: RowFilter<Any, Int>? = null,
    selectedRowIndices: Set<Int> = emptySet(),
    listSelectionListener: ListSelectionListener? = null,
    state: TableState? = null,
    columns: TableScope<R>.() -> Unit,
) {
    val parts = rememberTableParts(state, listSelectionListener)
    // One model lives for the call site, so a new row list refills it rather than giving the table
    // a different model.
    val model = remember { ColumnsTableModel<Any>() }
    val selected = state?.selectedRowIndices ?: selectedRowIndices
    // The columns block runs again on a fresh TableScopeImpl at every composition; the cast erases
    // R to Any, matching rows passed as List<Any>.
    @Suppress("UNCHECKED_CAST")
    val declared = TableScopeImpl<R>().apply(columns).getColumns() as List<ColumnDeclaration<Any>>
    FactoryNode(
        parts.factory,
        parts.modifier(modifier, state),
        update = TableRowsUpdater(
            parts.selectionMirror, selectionMode, autoResizeMode, fillsViewportHeight, parts.columnMirror,
            parts.sortChannel, parts.columnChannel, rowFilter, selected, parts.reporter, state,
            @Suppress("UNCHECKED_CAST") (rows as List<Any>), declared, sortable, model, state?.sortKeys,
            state?.columnLayout,
        ),
    )
    // Keyed on parts, the effect is disposed only when the call leaves composition, and it then
    // disposes the cell compositions of each CellContentRenderer the table's columns still hold.
    DisposableEffect(parts) {
        onDispose { parts.table?.columnModel?.columns?.toList()?.forEach { (it.cellRenderer as? CellContentRenderer<*>)?.dispose() } }
    }
}

/** What both tables make once: the mirrors, the channels, the selection reporter and the node factory. */
private class TableParts(state: State<TableState?>, listener: State<ListSelectionListener?>, cellParent: Any) {
    val selectionMirror = MirrorState<Set<Int>>(emptySet())
    val columnMirror = MirrorState<TableColumnDecl<Any>>(emptyList())
    val reporter = TableSelectionReporter(selectionMirror, state, listener)
    /**
     * A sort order the user picks is written into the state's sortKeys inside the selection
     * mirror's report.
     */
    val sortChannel = RowSortChannel { keys -> selectionMirror.report { state.value?.sortKeys = keys } }
    /**
     * A user-made column layout reaches the state only while the column mirror is subscribed.
     */
    val columnChannel = ColumnLayoutChannel { layout ->
        if (columnMirror.subscribed) selectionMirror.report { state.value?.columnLayout = layout }
    }
    /**
     * The table stays null until the factory runs, so the dispose effect does nothing when no
     * table was made.
     */
    var table: JTable? = null
    val factory = SwingTableNodeFactory {
        JTable().also {
            table = it
            reporter.table = it
            // CellContentRenderer reads this owner and context pair to parent each cell's
            // composition under the table's own.
            it.putClientProperty(CellContentRenderer::class.java, cellParent)
        }
    }

    /**
     * A state adds tableStateBinding to the modifier; without one the modifier is returned
     * unchanged.
     */
    fun modifier(modifier: SwingModifier, state: TableState?) = if (state == null) modifier else modifier.tableStateBinding(state)
}

@Composable
private fun rememberTableParts(state: TableState?, listSelectionListener: ListSelectionListener?): TableParts {
    // These updated states let the TableParts built once still read the latest state and listener.
    val currentState = rememberUpdatedState(state)
    val currentListener = rememberUpdatedState(listSelectionListener)
    // The pair is built on every composition, but remember passes only the first one to
    // TableParts.
    val cellParent = LocalSwingCompositionOwner.current to rememberCompositionContext()
    return remember { TableParts(currentState, currentListener, cellParent) }
}
