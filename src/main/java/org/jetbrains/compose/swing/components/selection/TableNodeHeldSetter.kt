package org.jetbrains.compose.swing.components.selection

import javax.swing.JTable

import org.jetbrains.compose.swing.node.SwingNodeHolder

/**
 * Applies a pending [HeldArrangement] (sort keys and column layout) to the hosting [JTable]; a `null` value means nothing is
 * pending.
 */
class TableNodeHeldSetter(
    private val sortChannel: RowSortChannel,
    private val columnChannel: ColumnLayoutChannel,
) : (SwingNodeHolder<*>, Any?) -> Unit {
  /**
   * A null value is skipped, so clearing the pending arrangement leaves the table's current sort
   * and columns untouched.
   */
  override fun invoke(holder: SwingNodeHolder<*>, value: Any?) {
    val component = holder.component
    if (value != null) {
      value as HeldArrangement
      val table = component as JTable
      // Sort keys are applied before the column layout; the component must be a JTable or the cast
      // throws.
      sortChannel.applyHeld(value.sortKeys)
      columnChannel.applyHeld(table, value.columnLayout)
    }
  }
}
