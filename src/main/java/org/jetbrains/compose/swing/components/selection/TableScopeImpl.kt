/*
 * Collects the column declarations of a table with rows of type R, in the order addColumn is
 * called, and hands them back through getColumns.
 */
package org.jetbrains.compose.swing.components.selection

import androidx.compose.runtime.Composable

public class TableScopeImpl<R> : TableScope<R> {
    private val columnList: MutableList<ColumnDeclaration<R>> = mutableListOf()
    /**
     * Returns the backing list itself rather than a copy, so columns added later also appear in a
     * list already obtained.
     */
    fun getColumns(): List<ColumnDeclaration<R>> {
        return columnList
    }

    internal fun addColumn(
        header: String,
        columnClass: Class<*>,
        isCellEditable: ((R, Int) -> Boolean)?,
        isSortable: Boolean,
        comparator: Comparator<Any?>?,
        minWidth: Int,
        maxWidth: Int,
        onCellEdit: ((R, Int, Any?) -> Unit)?,
        cellContent: (@Composable (TableCellScope, R) -> Unit)?,
        value: (R) -> Any?
    ) {
        // Every call appends a new column and does no duplicate check, so a repeated header gives
        // two columns; the arguments are passed by position and must follow ColumnDeclaration's
        // parameter order.
        columnList.add(ColumnDeclaration(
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
        ))
    }
}
