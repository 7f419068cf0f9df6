@file:JvmMultifileClass
@file:JvmName("SelectionComponentsKt")

package org.jetbrains.compose.swing.components.selection

import androidx.compose.runtime.Composable
import java.util.Comparator
import javax.swing.JTable

/**
 * Default lower width bound for a column when the declaration does not pass one.
 */
@PublishedApi
internal const val COLUMN_MIN_WIDTH = 15

/**
 * Int.MAX_VALUE leaves the column without an upper width bound by default.
 */
@PublishedApi
internal const val COLUMN_MAX_WIDTH = Int.MAX_VALUE

/**
 * The reified V supplies the column class from the value lambda's return type, so callers need not
 * pass a Class; onCellEdit and cellContent stay noinline because they are stored by the column.
 */
inline fun <R, reified V> TableScope<R>.column(
    header: String,
    noinline isCellEditable: ((R, Int) -> Boolean)? = null,
    isSortable: Boolean = true,
    comparator: Comparator<Any?>? = null,
    minWidth: Int = COLUMN_MIN_WIDTH,
    maxWidth: Int = COLUMN_MAX_WIDTH,
    noinline onCellEdit: ((rowModel: R, row: Int, V) -> Unit)? = null,
    noinline cellContent: (@Composable TableCellScope.(rowModel: R) -> Unit)? = null,
    noinline value: (rowModel: R) -> V,
) = column(
    header,
    V::class.java,
    isCellEditable,
    isSortable,
    comparator,
    minWidth,
    maxWidth,
    // The value type is erased here; the column class above carries it for the table.
    @Suppress("UNCHECKED_CAST") (onCellEdit as ((R, Int, Any?) -> Unit)?),
    cellContent,
    value
)

fun <R> TableScope<R>.column(
    header: String,
    columnClass: Class<*>,
    isCellEditable: ((rowModel: R, row: Int) -> Boolean)? = null,
    isSortable: Boolean = true,
    comparator: Comparator<Any?>? = null,
    minWidth: Int = COLUMN_MIN_WIDTH,
    maxWidth: Int = COLUMN_MAX_WIDTH,
    onCellEdit: ((rowModel: R, row: Int, value: Any?) -> Unit)? = null,
    cellContent: (@Composable TableCellScope.(rowModel: R) -> Unit)? = null,
    value: (rowModel: R) -> Any?,
) {
    // Only isCellEditable without onCellEdit is rejected; onCellEdit alone is accepted, and any
    // other combination passes through unchanged.
    require(!(isCellEditable != null && onCellEdit == null)) {
        "isCellEditable is set on column \"$header\" but onCellEdit is not, so no edit would be reported. Set onCellEdit to make the column editable."
    }

    (this as TableScopeImpl<R>).addColumn(
        header,
        columnClass,
        isCellEditable,
        isSortable,
        comparator,
        minWidth,
        maxWidth,
        onCellEdit,
        cellContent,
        value
    )
}

/**
 * Applies the min and max widths of the declared [columns] to the matching columns of this table.
 */
internal fun <R> JTable.applyDeclaredColumnWidths(columns: List<ColumnDeclaration<R>>) {
    for (columnIndex in 0 until columnModel.columnCount) {
        val column = columnModel.getColumn(columnIndex)

        // Declarations are matched by model index rather than view position, so reordered columns
        // keep their own widths; view columns beyond the declared list are left unchanged.
        val col = columns.getOrNull(column.modelIndex) ?: continue

        // Have to carefully update min and max widths as minWidth must always be <= maxWidth, otherwise an error is thrown.
        // When moving the minimum base upwards we should set maxWidth first, and opposite if moving it down.
        if (col.minWidth <= column.minWidth) {
            column.minWidth = col.minWidth
            column.maxWidth = col.maxWidth
        } else {
            column.maxWidth = col.maxWidth
            column.minWidth = col.minWidth
        }
    }
}

fun JTable.endEdit() {
    // Cancel the editing
    cellEditor?.cancelCellEditing()

    // If we are still editing, remove the editor, as just cancelling the editing may not be enough
    if (isEditing) removeEditor()
}
