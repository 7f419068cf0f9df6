/*
 * Tests the composed JTable in two forms: one built from a list of items with declared columns,
 * and one from a ready TableModel. The tests cover column metadata, edits reported with their item
 * and row, cell content composed as Swing nodes, sorting with comparators and filters, and a
 * TableState that both pushes selection, sort keys and column layout into the table and records
 * the user's changes to them. Selection is always compared in model indices through selection(),
 * so the assertions hold whatever order the view shows.
 */
package org.jetbrains.compose.swing.components.selection

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTable
import javax.swing.ListSelectionModel
import javax.swing.RowFilter
import javax.swing.RowSorter.SortKey
import javax.swing.SortOrder
import javax.swing.table.DefaultTableModel
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import org.jetbrains.compose.swing.node.SwingNode
import org.jetbrains.compose.swing.node.compose
import org.jetbrains.compose.swing.node.onEdt
import org.jetbrains.compose.swing.window.Window

class TableTest {
    /**
     * Value equality lets recorded edit triples be compared with assertEquals.
     */
    data class Person(val name: String, val age: Int)

    private val ann = Person("Ann", 30)
    private val bob = Person("Bob", 25)
    private val cid = Person("Cid", 40)
    /**
     * Reads the Name column (model column 0) in view order: convertColumnIndexToView finds it
     * after column moves, and row indices are view rows, so the list follows sorting and
     * filtering.
     */
    private fun JTable.names() = (0 until rowCount).map { getValueAt(it, convertColumnIndexToView(0)) }
    /**
     * Converts selected view rows to model rows, so a selection survives comparison across sorts.
     */
    private fun JTable.selection() = selectedRows.map(::convertRowIndexToModel).toSet()

    @Test
    fun rowsShowInTheDeclaredColumnsAndEditsReachTheirRows() {
        val root = JPanel()
        var people by mutableStateOf(listOf(ann, bob))
        val edits = mutableListOf<Triple<Person, Int, Int>>()
        val owner = compose(root) {
            Table(people) {
                // minWidth and maxWidth land on the column's TableColumn, read back as 40 to 200.
                column("Name", minWidth = 40, maxWidth = 200) { it.name }
                // The column class follows the value type (Integer, as asserted), and onCellEdit
                // receives the item, its row and the new Int value; Name declares no
                // isCellEditable, so cell (0, 0) is not editable.
                column("Age", isCellEditable = { _, _ -> true }, onCellEdit = { p, row, age: Int -> edits += Triple(p, row, age) }) { it.age }
                // cellContent composes a SwingNode per rendered cell; prepareRenderer returns a
                // JPanel whose first child is that label.
                column("Badge", cellContent = { p -> SwingNode({ JLabel() }, update = { set(p.name) { component.text = it } }) }) { it.name }
            }
        }
        val table = root.getComponent(0) as JTable
        assertEquals(listOf("Name", "Age", "Badge"), (0 until 3).map(table::getColumnName))
        assertEquals(Integer::class.java, table.getColumnClass(1))
        assertEquals(40 to 200, table.columnModel.getColumn(0).let { it.minWidth to it.maxWidth })
        assertEquals(listOf("Ann", "Bob"), table.names())
        assertFalse(table.isCellEditable(0, 0))
        // Editing row 0, column 1 to 31 reports Triple(ann, 0, 31); the assertion checks only the
        // report.
        onEdt { table.setValueAt(31, 0, 1) }
        assertEquals(listOf(Triple(ann, 0, 31)), edits)
        val cell = onEdt { table.prepareRenderer(table.getCellRenderer(1, 2), 1, 2) as JPanel }
        assertEquals("Bob", (cell.getComponent(0) as JLabel).text)

        // Bob (model 1) is selected, then Cid is prepended; the selection is expected to stay on
        // model index 1, which now holds Ann, not to follow Bob to index 2.
        onEdt { table.setRowSelectionInterval(1, 1); people = listOf(cid, ann, bob); owner.settleNow() }
        assertEquals(listOf("Cid", "Ann", "Bob"), table.names())
        assertEquals(setOf(1), table.selection())

        // An editable column without onCellEdit is refused with IllegalArgumentException while
        // composing.
        val refusal = assertFailsWith<IllegalArgumentException> {
            compose { Table(people) { column("Age", isCellEditable = { _, _ -> true }) { it.age } } }
        }
        assertEquals(
            "isCellEditable is set on column \"Age\" but onCellEdit is not, so no edit would be reported. Set onCellEdit to make the column editable.",
            refusal.message,
        )
    }

    @Test
    fun sortingAndFilteringKeepTheSelectionOnItsItems() {
        val root = JPanel()
        val notBob = object : RowFilter<Any, Int>() {
            // Drops every row whose first column's string value is "Bob".
            override fun include(entry: Entry<out Any, out Int>) = entry.getStringValue(0) != "Bob"
        }
        var filter by mutableStateOf<RowFilter<Any, Int>?>(null)
        val owner = compose(root) {
            // selectedRowIndices = setOf(2) declares Cid (model index 2) selected.
            Table(listOf(ann, bob, cid), sortable = true, rowFilter = filter, selectedRowIndices = setOf(2)) {
                // The comparator is descending, so the first toggle, which sorts ascending, shows
                // Cid, Bob, Ann.
                column("Name", comparator = compareByDescending { it as String }) { it.name }
                // isSortable = false makes toggling column 1 a no-op: the sort keys stay [column 0
                // ascending].
                column("Age", isSortable = false) { it.age }
            }
        }
        val table = root.getComponent(0) as JTable
        onEdt { table.rowSorter.toggleSortOrder(0) }
        assertEquals(listOf("Cid", "Bob", "Ann"), table.names())
        onEdt { table.rowSorter.toggleSortOrder(1) }
        assertEquals(listOf(SortKey(0, SortOrder.ASCENDING)), table.rowSorter.sortKeys)
        // Cid stays selected (model 2) although sorting moved it to view row 0.
        assertEquals(setOf(2), table.selection())
        // In the view Cid, Bob, Ann, row 2 is Ann (model 0); after the filter removes Bob, Ann
        // stays selected even though the declared set is still {2}, so an unchanged declaration is
        // not reapplied.
        onEdt { table.setRowSelectionInterval(2, 2); filter = notBob; owner.settleNow() }
        assertEquals(listOf("Cid", "Ann"), table.names())
        assertEquals(setOf(0), table.selection())
    }

    @Test
    fun stateAppliesWhatItHoldsAndTakesWhatTheUserDoes() {
        val root = JPanel()
        var people by mutableStateOf(listOf(ann, bob, cid))
        var state: TableState? = null
        val selections = mutableListOf<Boolean>()
        val owner = compose(root) {
            // Starts with row 1 selected, Age descending (Cid 40, Ann 30, Bob 25), Age shown
            // first, and widths given per model column: Name 50, Age 70.
            state = rememberTableState(setOf(1), listOf(SortKey(1, SortOrder.DESCENDING)), TableColumnLayout(listOf(1, 0), listOf(50, 70)))
            Table(people, sortable = true, state = state, listSelectionListener = { selections += true }) {
                column("Name") { it.name }
                column("Age") { it.age }
            }
        }
        val table = root.getComponent(0) as JTable
        assertEquals(table, state!!.table)
        assertEquals(setOf(1), table.selection())
        assertEquals(listOf("Cid", "Ann", "Bob"), table.names())
        assertEquals(listOf(1, 0), (0 until 2).map { table.columnModel.getColumn(it).modelIndex })
        // View widths are Age 70 then Name 50; reversed they match the model-ordered [50, 70].
        assertEquals(listOf(50, 70), (0 until 2).map { table.columnModel.getColumn(it).width }.reversed())

        // View row 0 is Cid, model index 2, which the state records at once; the listener also
        // heard the change.
        onEdt { table.setRowSelectionInterval(0, 0) }
        assertEquals(setOf(2), state!!.selectedRowIndices)
        assertEquals(true, selections.isNotEmpty())
        onEdt { table.rowSorter.toggleSortOrder(0) }
        assertEquals(SortKey(0, SortOrder.ASCENDING), state!!.sortKeys.first())
        // Moving view column 0 to 1 puts Name back first, and the state's order becomes [0, 1].
        onEdt { table.columnModel.moveColumn(0, 1) }
        assertEquals(listOf(0, 1), state!!.columnLayout!!.order)

        // Writing sortKeys through the state re-sorts by Age ascending: Bob 25, Ann 30, Cid 40.
        onEdt { state!!.sortKeys = listOf(SortKey(1, SortOrder.ASCENDING)); owner.settleNow() }
        assertEquals(listOf("Bob", "Ann", "Cid"), table.names())
        // Appending Dee (20) sorts her first; Cid keeps model index 2 and stays selected, and the
        // user's column order survives.
        onEdt { people = listOf(ann, bob, cid, Person("Dee", 20)); owner.settleNow() }
        assertEquals(listOf("Dee", "Bob", "Ann", "Cid"), table.names())
        assertEquals(setOf(2), table.selection())
        assertEquals(listOf(0, 1), (0 until 2).map { table.columnModel.getColumn(it).modelIndex })
        // Shift+Down twice: the recomposition that the first one's report starts keeps the anchor on row 0.
        onEdt { table.changeSelection(0, 0, false, false); table.changeSelection(1, 0, false, true); owner.settleNow(); table.changeSelection(2, 0, false, true) }
        // Had the first report's recomposition moved the anchor to row 1, the third call would
        // have selected only rows 1 and 2.
        assertEquals(listOf(0, 1, 2), table.selectedRows.toList())

        // A window shown in the pass that composes the table lays its columns out then: the state takes that layout.
        val shown = compose { Window({}) { Table(people, state = rememberTableState().also { state = it }) { column("Name") { it.name } } } }
        assertNotNull(state!!.columnLayout)
        // Disposes the window shown by the last composition so it does not outlive the test.
        onEdt { shown.dispose() }
    }

    @Test
    fun modelTableSwapsModelsKeepingItsArrangement() {
        val root = JPanel()
        // Builds a one-column "Name" model with one row per given string.
        fun model(vararg names: String) = DefaultTableModel(names.map { arrayOf<Any>(it) }.toTypedArray(), arrayOf<Any>("Name"))
        var model by mutableStateOf(model("b", "a"))
        val owner = compose(root) {
            Table(
                model, sortable = true, selectionMode = ListSelectionModel.SINGLE_SELECTION,
                autoResizeMode = JTable.AUTO_RESIZE_OFF, fillsViewportHeight = true, selectedRowIndices = setOf(0),
            )
        }
        val table = root.getComponent(0) as JTable
        assertEquals(ListSelectionModel.SINGLE_SELECTION, table.selectionModel.selectionMode)
        assertEquals(JTable.AUTO_RESIZE_OFF to true, table.autoResizeMode to table.fillsViewportHeight)
        // Sorting ascending shows the model's "b", "a" as a, b.
        onEdt { table.rowSorter.toggleSortOrder(0) }
        assertEquals(listOf("a", "b"), table.names())
        // View row 0 is "a" (model 1); after the swap the ascending sort still applies (c, d, e),
        // and model index 1 ("c") stays selected, not the declared {0}.
        onEdt { table.setRowSelectionInterval(0, 0); model = model("d", "c", "e"); owner.settleNow() }
        assertEquals(listOf("c", "d", "e"), table.names())
        assertEquals(setOf(1), table.selection())
    }

    @Test
    fun endEditCancelsTheEditInProgress() {
        val table = onEdt { JTable(DefaultTableModel(1, 1)) }
        // editCellAt starts an edit on the one cell; after endEdit no edit is in progress and no
        // cell editor remains.
        onEdt { table.editCellAt(0, 0); table.endEdit() }
        assertFalse(table.isEditing)
        assertNull(table.cellEditor)
    }
}
