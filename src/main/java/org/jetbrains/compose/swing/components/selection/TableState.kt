package org.jetbrains.compose.swing.components.selection

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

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
    binding(JTable::class.java, "tableState", state, TableStateBinder, TableStateUnbinder)

/**
 * The selection (model row indices), sort order and column layout of a table: the table applies
 * what the state holds, and puts what the user does back into it.
 */
public class TableState(
    initialSelectedRowIndices: Set<Int>,
    initialSortKeys: List<RowSorter.SortKey>,
    initialColumnLayout: TableColumnLayout?,
) {
    public var selectedRowIndices: Set<Int> by mutableStateOf(initialSelectedRowIndices)
    public var sortKeys: List<RowSorter.SortKey> by mutableStateOf(initialSortKeys)
    public var columnLayout: TableColumnLayout? by mutableStateOf(initialColumnLayout)

    /** The table this state is bound to, if any. */
    internal var table: JTable? = null
}

/** Binding a state gives it its table. */
internal object TableStateBinder : (JTable, TableState) -> Unit {
    override fun invoke(table: JTable, state: TableState) {
        state.table = table
    }
}

/** Unbinding a state takes its table away again, unless another has bound it since. */
internal object TableStateUnbinder : (JTable, TableState) -> Unit {
    override fun invoke(table: JTable, state: TableState) {
        if (state.table === table) state.table = null
    }
}
