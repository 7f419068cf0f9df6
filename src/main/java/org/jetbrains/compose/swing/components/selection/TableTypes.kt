package org.jetbrains.compose.swing.components.selection

import androidx.compose.runtime.Composable
import java.util.Comparator
import javax.swing.RowSorter
import javax.swing.table.AbstractTableModel

/** The receiver of a table's column declarations: [column] adds one. */
public interface TableScope<R>

/** The receiver of a column's composed cell content. */
public interface TableCellScope

internal object TableCellScopeImpl : TableCellScope

/** One declared column of a table over rows of [R]. */
public data class ColumnDeclaration<R>(
    public val header: String,
    public val columnClass: Class<*>,
    public val isCellEditable: ((R, Int) -> Boolean)?,
    public val isSortable: Boolean,
    public val comparator: Comparator<Any?>?,
    public val minWidth: Int,
    public val maxWidth: Int,
    public val onCellEdit: ((R, Int, Any?) -> Unit)?,
    public val cellContent: (@Composable (TableCellScope, R) -> Unit)?,
    public val value: (R) -> Any?,
)

/** The columns a table over rows shows: the declared column list. */
public typealias TableColumnDecl<T> = List<ColumnDeclaration<T>>

/** A table model over the declared rows and columns. */
public class ColumnsTableModel<T> internal constructor() : AbstractTableModel() {
    private var rows: List<T> = emptyList()
    private var columns: List<ColumnDeclaration<T>> = emptyList()

    /** Shows [rows] in [columns]; the columns are made anew only when their headers or classes change. */
    internal fun setContent(rows: List<T>, columns: List<ColumnDeclaration<T>>) {
        // Only header and class pairs are compared. A new comparator, width or value lambda keeps
        // the existing columns and fires a data change; renaming one header rebuilds every column.
        val structureChanged = columns.map { it.header to it.columnClass } != this.columns.map { it.header to it.columnClass }
        this.rows = rows
        this.columns = columns
        // By default a JTable recreates its columns on a structure change, so widths and order set
        // on the old columns are lost. A data change keeps them.
        if (structureChanged) fireTableStructureChanged() else fireTableDataChanged()
    }

    override fun getRowCount(): Int = rows.size
    override fun getColumnCount(): Int = columns.size
    override fun getColumnName(column: Int): String = columns[column].header
    override fun getColumnClass(column: Int): Class<*> = columns[column].columnClass
    override fun getValueAt(row: Int, column: Int): Any? = columns[column].value(rows[row])

    /**
     * A column with no editability function is read-only in every row.
     */
    override fun isCellEditable(row: Int, column: Int): Boolean =
        columns[column].isCellEditable?.invoke(rows[row], row) ?: false

    override fun setValueAt(value: Any?, row: Int, column: Int) {
        // The model stores no cell values. An edit reaches only onCellEdit, and the cell shows
        // what the column's value function reads from the row.
        columns[column].onCellEdit?.invoke(rows[row], row, value)
    }
}

/** The columns of a table in view order (as model indices) and their widths (by model index). */
public data class TableColumnLayout(val order: List<Int>, val widths: List<Int>)

/** A sort order and column layout that a [TableState] holds for its table. */
internal data class HeldArrangement(val sortKeys: List<RowSorter.SortKey>, val columnLayout: TableColumnLayout?)
