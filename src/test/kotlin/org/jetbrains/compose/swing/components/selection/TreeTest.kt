/*
 * Tests the composed JTree against a fixed model: root with a (a0, a1) and b (b0). Paths are lists
 * of child indices from the root, so listOf(0, 1) is root, a, a1 and the empty list is the root.
 * One tree takes its selection from a plain parameter, another from a remembered TreeState. The
 * tests check that user actions reach listeners and state while the composition's own writes do
 * not, how expansion changes are reported, and in what order the state and a Swing listener see
 * them.
 */
package org.jetbrains.compose.swing.components.selection

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import javax.swing.JPanel
import javax.swing.JTree
import javax.swing.event.TreeExpansionEvent
import javax.swing.event.TreeExpansionListener
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.DefaultTreeModel
import javax.swing.tree.TreeModel
import javax.swing.tree.TreeNode
import javax.swing.tree.TreePath
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertSame
import org.jetbrains.compose.swing.node.compose
import org.jetbrains.compose.swing.node.onEdt

class TreeTest {
    /**
     * Builds a named node and attaches the given children in order.
     */
    private fun node(name: String, vararg children: DefaultMutableTreeNode) =
        DefaultMutableTreeNode(name).apply { children.forEach(::add) }
    private val model = DefaultTreeModel(node("root", node("a", node("a0"), node("a1")), node("b", node("b0"))))
    private fun JTree.path(vararg indices: Int) =
        indices.fold(TreePath(model.root)) { path, i -> path.pathByAddingChild(model.getChild(path.lastPathComponent, i)) }
    /**
     * selectionPaths is null when nothing is selected, hence orEmpty; each path is reduced to its
     * last node's name.
     */
    private fun JTree.selected() = selectionPaths.orEmpty().map { it.lastPathComponent.toString() }

    @Test
    fun treeSelectsTheDeclaredPathsAndReportsTheUsersSelection() {
        val root = JPanel()
        // Declares a1 selected on the plain tree.
        var selected by mutableStateOf(setOf(listOf(0, 1)))
        var shownModel by mutableStateOf<TreeModel>(model)
        var state: TreeState? = null
        val heard = mutableListOf<String>()
        val owner = compose(root) {
            // The stated tree starts with b selected.
            state = rememberTreeState(initialSelectedPaths = setOf(listOf(1)))
            Tree(shownModel, selectedPaths = selected, treeSelectionListener = { heard += "plain" })
            Tree(shownModel, state = state, treeSelectionListener = { heard += "stated" })
        }
        val plain = root.getComponent(0) as JTree
        val stated = root.getComponent(1) as JTree
        assertEquals(listOf("a1"), plain.selected())
        assertEquals(listOf("b"), stated.selected())
        assertSame(stated, state!!.tree)

        // Moving the declared selection to b0 is applied without calling either selection
        // listener.
        onEdt { selected = setOf(listOf(1, 0)); owner.settleNow() }
        assertEquals(listOf("b0"), plain.selected())
        assertEquals(emptyList(), heard)
        // Selecting a and a0 as a user would fires each tree's listener, and the state records a0
        // as {[0, 0]}.
        onEdt { plain.selectionPath = plain.path(0); stated.selectionPath = stated.path(0, 0) }
        assertEquals(listOf("plain", "stated"), heard)
        assertEquals(setOf(listOf(0, 0)), state!!.selectedPaths)
        // A new model over the same root: the plain tree reapplies its declared b0 and the stated
        // tree keeps a0, with no listener call.
        onEdt { shownModel = DefaultTreeModel(model.root as TreeNode); owner.settleNow() }
        assertEquals(listOf("b0", "a0"), plain.selected() + stated.selected())
        assertEquals(listOf("plain", "stated"), heard)
    }

    @Test
    fun userExpansionIsReportedAndTheCompositionsOwnIsNot() {
        val root = JPanel()
        val changes = mutableListOf<Set<List<Int>>>()
        val order = mutableListOf<String>()
        var state: TreeState? = null
        // A second state with nothing selected or expanded, swapped in later.
        val later = TreeState(emptySet(), emptySet())
        var swapped by mutableStateOf(false)
        val listener = object : TreeExpansionListener {
            override fun treeExpanded(event: TreeExpansionEvent) {
                // Records whether the state already matched the latest onExpansionChange report
                // when the Swing listener ran.
                order += "listener saw ${state!!.expandedPaths == changes.last()}"
            }
            override fun treeCollapsed(event: TreeExpansionEvent) {}
        }
        val owner = compose(root) {
            // Starts with b selected and b expanded.
            state = rememberTreeState(setOf(listOf(1)), setOf(listOf(1)))
            Tree(model, state = if (swapped) later else state, treeExpansionListener = listener.takeUnless { swapped }, onExpansionChange = { changes += it })
        }
        val tree = root.getComponent(0) as JTree
        // The root and b read as expanded at first, and nothing has been reported yet.
        assertEquals(setOf(emptyList(), listOf(1)), readExpansion(tree, model))
        assertEquals(emptyList(), changes)

        // Expanding a reports the whole expanded set {[], [0], [1]}, and the listener sees the
        // state already holding it.
        onEdt { tree.expandPath(tree.path(0)) }
        assertEquals(listOf(setOf(emptyList(), listOf(0), listOf(1))), changes)
        assertEquals(listOf("listener saw true"), order)

        // Setting expansion from code opens a and closes b without a report (still one change) and
        // leaves b selected.
        onEdt { state!!.setExpandedPaths(setOf(listOf(0))); owner.settleNow() }
        assertEquals(setOf(emptyList(), listOf(0)), readExpansion(tree, model))
        assertEquals(1, changes.size)
        assertEquals(listOf("b"), tree.selected())

        // After the swap, the later state's empty expansion is applied, then expanding b records
        // {[], [1]} in it; the removed listener hears nothing.
        onEdt { swapped = true; owner.settleNow(); tree.expandPath(tree.path(1)) }
        assertEquals(setOf(emptyList(), listOf(1)), later.expandedPaths)
        assertEquals(1, order.size)
    }
}
