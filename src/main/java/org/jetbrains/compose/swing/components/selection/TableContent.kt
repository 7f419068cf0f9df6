package org.jetbrains.compose.swing.components.selection

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionContext
import androidx.compose.runtime.State
import java.awt.BorderLayout
import java.awt.Component
import javax.swing.JPanel
import javax.swing.JTable
import javax.swing.RowFilter
import javax.swing.event.ListSelectionEvent
import javax.swing.event.ListSelectionListener
import javax.swing.table.TableCellRenderer
import javax.swing.table.TableModel
import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.SwingCompositionOwner
import org.jetbrains.compose.swing.node.SwingNodeHolder
import org.jetbrains.compose.swing.node.SwingNodeUpdater
import org.jetbrains.compose.swing.node.declare
import org.jetbrains.compose.swing.node.report

/** The selected rows of this table, as model indices. */
internal fun JTable.selectedModelRows(): Set<Int> = selectedRows.map(::convertRowIndexToModel).toSet()

/**
 * Runs [refresh] as the selection mirror's own write, then selects [selectedRowIndices] (model
 * indices) again; [listSelectionListener] stays registered once on the selection model.
 */
internal fun JTable.installContent(
    selectionMirror: MirrorState<Set<Int>>,
    selectedRowIndices: Set<Int>,
    listSelectionListener: ListSelectionListener,
    refresh: () -> Unit,
) {
    // Removing before adding leaves exactly one registration, however many times this runs.
    selectionModel.removeListSelectionListener(listSelectionListener)
    selectionModel.addListSelectionListener(listSelectionListener)
    // Runs inside the mirror's write, so the reporter skips the selection events this causes.
    selectionMirror.write {
        refresh()
        clearSelection()
        // Indices at or past the model's row count are dropped. Example: with 3 rows, {1, 5}
        // selects only row 1.
        for (row in selectedRowIndices.filter { it < model.rowCount }) {
            // A row the filter hides maps to -1 and stays unselected.
            convertRowIndexToView(row).takeIf { it >= 0 }?.let { addRowSelectionInterval(it, it) }
        }
    }
}

/** Keeps the selection the table showed across a refresh of its content. */
internal class PreservingSelection(
    private val table: JTable,
    private val selectionMirror: MirrorState<Set<Int>>,
    private val selectedRowIndices: Set<Int>,
    private val listSelectionListener: ListSelectionListener,
) : (() -> Unit) -> Unit {
    /**
     * Reselects what the mirror last held, i.e. the selection the table showed, not the declared
     * one.
     */
    override fun invoke(refresh: () -> Unit) =
        table.installContent(selectionMirror, selectionMirror.value, listSelectionListener, refresh)
}

/** Runs [content] inside the sort order's keeping, inside the selection's keeping. */
internal class RowsContent(
    private val selection: (() -> Unit) -> Unit,
    private val sortOrder: (() -> Unit) -> Unit,
    private val content: () -> Unit,
) : () -> Unit {
    /**
     * The selection wraps the sort so rows are reselected only after the sort order is restored.
     * The sort restore needs the new content in place.
     */
    override fun invoke() = selection { sortOrder { content() } }
}

/** Puts [newModel] on the table, under no sorter. */
internal class ApplyNewModel(
    private val sortChannel: RowSortChannel,
    private val table: JTable,
    private val newModel: TableModel,
) : () -> Unit {
    override fun invoke() {
        table.endEdit()
        // The sorter is dropped first, so the new model is set while no sorter from the old model
        // is attached.
        sortChannel.dropSorter(table)
        table.model = newModel
    }
}

/** Shows the declared rows in the declared columns, with their widths and cell content. */
internal class SwapInDeclaredContent<T>(
    private val sortChannel: RowSortChannel,
    private val table: JTable,
    private val model: ColumnsTableModel<T>,
    private val declaredRows: List<T>,
    private val columns: List<ColumnDeclaration<T>>,
    private val columnMirror: MirrorState<TableColumnDecl<T>>,
) : () -> Unit {
    override fun invoke() {
        table.endEdit()
        sortChannel.dropSorter(table)
        // The model is set only when the table holds another one, so the same model is not
        // reassigned.
        if (table.model !== model) table.model = model
        // Captured before setContent, so the columns it replaces can be found afterwards.
        val before = table.columnModel.columns.toList()
        model.setContent(declaredRows, columns)
        // New columns replace the old ones when the structure changes; the old ones' cells are disposed.
        (before - table.columnModel.columns.toList().toSet()).forEach { (it.cellRenderer as? CellContentRenderer<*>)?.dispose() }
        // Declared widths are applied only when redeclare returns true.
        if (columnMirror.redeclare(columns)) table.applyDeclaredColumnWidths(columns)
        for (column in table.columnModel.columns) {
            val content = columns.getOrNull(column.modelIndex)?.cellContent
            @Suppress("UNCHECKED_CAST")
            val renderer = column.cellRenderer as? CellContentRenderer<T>
            // A column with no cell content loses its renderer, and that renderer's compositions
            // are disposed.
            if (content == null) {
                renderer?.dispose()
                if (renderer != null) column.cellRenderer = null
            } else {
                (renderer ?: CellContentRenderer<T>().also { column.cellRenderer = it }).show(content, declaredRows)
            }
        }
    }
}

/** Shows a column's composed cell content: one small composition per row, under the table's own. */
internal class CellContentRenderer<T> : TableCellRenderer {
    private class Cell(val panel: JPanel, val owner: SwingCompositionOwner, var shown: Any?, var composed: Boolean = false)

    private var content: (@Composable (TableCellScope, T) -> Unit)? = null
    private var rows: List<T> = emptyList()
    /**
     * Keyed by model row, so a cell keeps its composition across resorting and filtering.
     */
    private val cells = HashMap<Int, Cell>()

    fun show(content: @Composable (TableCellScope, T) -> Unit, rows: List<T>) {
        // Compared by identity. A different content lambda disposes every cell, so a new lambda
        // instance on each pass would recompose all cells.
        if (content !== this.content) dispose()
        this.content = content
        this.rows = rows
    }

    override fun getTableCellRendererComponent(
        table: JTable, value: Any?, isSelected: Boolean, hasFocus: Boolean, row: Int, column: Int,
    ): Component {
        // The table passes a view row. rows and cells are indexed by model row.
        val modelRow = table.convertRowIndexToModel(row)
        val cell = cells.getOrPut(modelRow) {
            @Suppress("UNCHECKED_CAST")
            val parent = table.getClientProperty(CellContentRenderer::class.java) as Pair<SwingCompositionOwner, CompositionContext>
            val panel = JPanel(BorderLayout())
            // The panel stands in the table's renderer pane, so a cell whose content changes repaints the table.
            Cell(panel, SwingCompositionOwner(panel, parent, table::repaint), null)
        }
        // rows must cover every model row, or this index fails.
        val item = rows[modelRow]
        // show must have run before the first render.
        val content = content!!
        // Recomposes only when the row's item changes identity or the cell was never composed.
        if (cell.shown !== item || !cell.composed) {
            cell.composed = true
            cell.shown = item
            cell.owner.setContent { content(TableCellScopeImpl, item) }
        }
        // The background is set on every call because the same panel is drawn both selected and
        // unselected.
        cell.panel.background = if (isSelected) table.selectionBackground else table.background
        return cell.panel
    }

    /**
     * Disposes every owner and empties the map, so the next render builds new cells.
     */
    fun dispose() {
        cells.values.forEach { it.owner.dispose() }
        cells.clear()
    }
}

/**
 * Declares the row filter, keeping the selection across it, and the selection itself: the
 * declared rows are selected whenever the declaration changes.
 */
internal fun SwingNodeUpdater<JTable>.declareRowFilter(
    sortChannel: RowSortChannel,
    rowFilter: RowFilter<in TableModel, in Int>?,
    selectionMirror: MirrorState<Set<Int>>,
    selectedRowIndices: Set<Int>,
    listSelectionListener: ListSelectionListener,
) {
    set(rowFilter) { filter ->
        component.installContent(selectionMirror, selectionMirror.value, listSelectionListener) { sortChannel.setRowFilter(filter) }
    }
    // The declared selection is written only when the declaration changes, and it is read back as
    // model rows.
    declare(selectedRowIndices, selectionMirror, read = { selectedModelRows() }, write = { rows ->
        installContent(selectionMirror, rows, listSelectionListener) {}
    })
}

internal class SelectionModeSetter(
    private val selectionMirror: MirrorState<Set<Int>>,
    private val selectedRowIndices: Set<Int>,
    private val listSelectionListener: ListSelectionListener,
) : (SwingNodeHolder<JTable>, Int) -> Unit {
    override fun invoke(holder: SwingNodeHolder<JTable>, mode: Int) {
        val table = holder.component
        // Rebuilds the selection the table showed after the mode change.
        table.installContent(selectionMirror, selectionMirror.value, listSelectionListener) { table.setSelectionMode(mode) }
    }
}

internal class AutoResizeModeSetter : (SwingNodeHolder<JTable>, Int) -> Unit {
    override fun invoke(holder: SwingNodeHolder<JTable>, mode: Int) {
        holder.component.autoResizeMode = mode
    }
}

internal class FillsViewportSetter : (SwingNodeHolder<JTable>, Boolean) -> Unit {
    override fun invoke(holder: SwingNodeHolder<JTable>, fills: Boolean) {
        holder.component.fillsViewportHeight = fills
    }
}

/** Hands the user's selection to the mirror, the state and then the program's listener. */
internal class TableSelectionReporter(
    private val selectionMirror: MirrorState<Set<Int>>,
    private val state: State<TableState?>,
    private val listener: State<ListSelectionListener?>,
) : ListSelectionListener {
    lateinit var table: JTable

    override fun valueChanged(event: ListSelectionEvent) {
        // Skips the events caused by this code's own writes.
        if (selectionMirror.isWriting()) return
        val rows = table.selectedModelRows()
        // Passed on in a fixed order: the mirror, then the state, then the program's listener.
        selectionMirror.report(rows) {
            state.value?.selectedRowIndices = rows
            listener.value?.valueChanged(event)
        }
    }
}
