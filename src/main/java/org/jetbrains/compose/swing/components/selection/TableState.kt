package org.jetbrains.compose.swing.components.selection

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import javax.swing.JTable
import javax.swing.RowSorter

import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.binding

/**
 * Creates and remembers a [TableState] holding the table's row selection, sort order, and column layout.
 *
 * @param initialSelectedRowIndices the row indices to select on first composition (later changes here are ignored).
 * @param initialSortKeys the sort keys to apply on first composition (later changes here are ignored).
 * @param initialColumnLayout the column arrangement to apply on first composition (later changes here are ignored).
 */
@Composable
fun rememberTableState(
    initialSelectedRowIndices: Set<Int> = emptySet(),
    initialSortKeys: List<RowSorter.SortKey> = emptyList(),
    initialColumnLayout: TableColumnLayout? = null,
): TableState = remember { TableState(initialSelectedRowIndices, initialSortKeys, initialColumnLayout) }

/**
 * Binds [state] to the hosting [JTable] under the `tableState` property.
 */
fun SwingModifier.tableStateBinding(state: TableState): SwingModifier =
    binding(JTable::class.java, "tableState", state, TableStateBindingGetter, TableStateBindingSetter)
