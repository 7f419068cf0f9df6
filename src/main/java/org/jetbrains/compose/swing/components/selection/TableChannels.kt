package org.jetbrains.compose.swing.components.selection

import javax.swing.JTable
import javax.swing.RowFilter
import javax.swing.RowSorter
import javax.swing.event.ChangeEvent
import javax.swing.event.ListSelectionEvent
import javax.swing.event.RowSorterEvent
import javax.swing.event.TableColumnModelEvent
import javax.swing.event.TableColumnModelListener
import javax.swing.table.TableModel
import javax.swing.table.TableRowSorter

/**
 * Owns a table's row sorter: whether it sorts, each column's sortability and comparator, and the
 * row filter. A sort order the user picks is handed to [onUserSort].
 */
public class RowSortChannel internal constructor(private val onUserSort: (List<RowSorter.SortKey>) -> Unit) {
    /** The sort keys the table shows. */
    public var appliedSortKeys: List<RowSorter.SortKey> = emptyList()
        private set

    private var table: JTable? = null
    private var sorter: TableRowSorter<TableModel>? = null
    private var sortable = false
    private var columns: List<ColumnDeclaration<*>>? = null
    private var rowFilter: RowFilter<in TableModel, in Int>? = null
    /**
     * Set while this code writes to the sorter, so its own sort key changes are not reported as
     * the user's.
     */
    private var applying = false

    /** Runs [refresh], then sorts the table again by [heldSortKeys], or by the keys it had before. */
    public fun preserveAcross(
        table: JTable,
        sortable: Boolean,
        heldSortKeys: List<RowSorter.SortKey>?,
        columns: List<ColumnDeclaration<*>>? = null,
        refresh: () -> Unit = {},
    ) {
        // Captured before refresh runs, so the keys in force before the refresh are the ones
        // restored.
        val keys = heldSortKeys ?: appliedSortKeys
        this.table = table
        this.sortable = sortable
        // A null columns argument keeps the previous declaration.
        if (columns != null) this.columns = columns
        refresh()
        install(keys)
    }

    /** Sorts the table by [sortKeys], which a state holds. */
    public fun applyHeld(sortKeys: List<RowSorter.SortKey>) {
        install(sortKeys)
    }

    internal fun setRowFilter(rowFilter: RowFilter<in TableModel, in Int>?) {
        this.rowFilter = rowFilter
        install(appliedSortKeys)
    }

    /** Takes the sorter off, so that a new model can be set under none. */
    internal fun dropSorter(table: JTable) {
        table.rowSorter = null
    }

    private fun install(keys: List<RowSorter.SortKey>) {
        val table = table ?: return
        // With neither sorting nor a filter, the table gets no sorter at all and the shown keys
        // become empty.
        if (!sortable && rowFilter == null) {
            table.rowSorter = null
            appliedSortKeys = emptyList()
            return
        }
        // The sorter stays while it sorts this model, so the table keeps its selection across a new order.
        val sorter = sorter?.takeIf { table.rowSorter === it && it.model === table.model }
            ?: TableRowSorter(table.model).also { created ->
                sorter = created
                // The listener sits only on the sorter this channel creates, and it reports header
                // clicks.
                created.addRowSorterListener { event ->
                    if (event.type == RowSorterEvent.Type.SORT_ORDER_CHANGED && !applying) {
                        appliedSortKeys = created.sortKeys.toList()
                        onUserSort(appliedSortKeys)
                    }
                }
            }
        val columnCount = table.model.columnCount
        applying = true
        try {
            for (column in 0 until columnCount) {
                val declared = columns?.getOrNull(column)
                // A column declared unsortable stays unsortable. A column with no declaration
                // follows sortable.
                sorter.setSortable(column, sortable && declared?.isSortable != false)
                declared?.comparator?.let { sorter.setComparator(column, it) }
            }
            sorter.rowFilter = rowFilter
            // Keys for missing or unsortable columns are dropped. Example: with 3 columns, a key
            // on column 3 is discarded.
            sorter.sortKeys = keys.filter { it.column < columnCount && sorter.isSortable(it.column) }
            // The table is assigned only a sorter it does not already have.
            if (table.rowSorter !== sorter) table.rowSorter = sorter
        } finally {
            applying = false
        }
        // Read back from the sorter, since some keys may have been filtered out.
        appliedSortKeys = sorter.sortKeys.toList()
    }
}

/** Keeps a table's column order and widths; a layout the user makes is handed to [onUserLayout]. */
public class ColumnLayoutChannel internal constructor(private val onUserLayout: (TableColumnLayout) -> Unit) {
    /** The column layout the table shows, once one was applied or made. */
    public var appliedLayout: TableColumnLayout? = null
        private set

    private var listening: JTable? = null
    private var applying = false

    /**
     * Only moves and width (margin) changes count as user layout changes. Adding or removing
     * columns is ignored.
     */
    private val listener = object : TableColumnModelListener {
        override fun columnMoved(e: TableColumnModelEvent) = userChanged()
        override fun columnMarginChanged(e: ChangeEvent) = userChanged()
        override fun columnAdded(e: TableColumnModelEvent) {}
        override fun columnRemoved(e: TableColumnModelEvent) {}
        override fun columnSelectionChanged(e: ListSelectionEvent) {}
    }

    /** Lays the table's columns out by [layout], which a state holds. */
    public fun applyHeld(table: JTable, layout: TableColumnLayout?) {
        if (layout != null) apply(table, layout)
        listen(table)
    }

    /** Runs [refresh], then lays the columns out by [heldLayout], or as they were before. */
    public fun preserveAcross(table: JTable, heldLayout: TableColumnLayout?, refresh: () -> Unit) {
        // Captured before refresh, which may rebuild the columns.
        val kept = heldLayout ?: appliedLayout
        refresh()
        if (kept != null) apply(table, kept)
        listen(table)
    }

    private fun listen(table: JTable) {
        // The listener is registered once per table. A repeated call with the same table does
        // nothing.
        if (listening === table) return
        listening = table
        table.columnModel.addColumnModelListener(listener)
    }

    private fun userChanged() {
        val table = listening ?: return
        if (applying) return
        val layout = read(table)
        // Width drags fire many margin events, so only a layout that actually differs is reported.
        if (layout == appliedLayout) return
        appliedLayout = layout
        onUserLayout(layout)
    }

    private fun apply(table: JTable, layout: TableColumnLayout) {
        val columns = table.columnModel
        applying = true
        try {
            // order lists model indices in view order, and each one is moved to its position in
            // turn. Example: [2, 0, 1] moves model column 2 to view 0, then model column 0 to view
            // 1. A model index with no column, or a position past the last column, is skipped.
            layout.order.forEachIndexed { at, modelIndex ->
                val from = (0 until columns.columnCount).firstOrNull { columns.getColumn(it).modelIndex == modelIndex }
                if (from != null && at < columns.columnCount) columns.moveColumn(from, at)
            }
            for (column in columns.columns) {
                // widths is indexed by model index. Columns it does not cover keep their width.
                layout.widths.getOrNull(column.modelIndex)?.let {
                    // The preferred width is set as well, since JTable's layout starts from
                    // preferred widths.
                    column.preferredWidth = it
                    column.width = it
                }
            }
        } finally {
            applying = false
        }
        // Read back because auto-resize may change the widths that were set.
        appliedLayout = read(table)
    }

    private fun read(table: JTable): TableColumnLayout {
        val columns = table.columnModel.columns.toList()
        // Order is given in view order and widths in model order. Example: view order [1, 0] with
        // model widths 50 and 80 gives order [1, 0] and widths [50, 80].
        return TableColumnLayout(columns.map { it.modelIndex }, columns.sortedBy { it.modelIndex }.map { it.width })
    }
}
