package org.jetbrains.compose.swing.components.selection

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import javax.swing.JTree
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.binding

/**
 * The initial sets are only used on first composition; later changes to the arguments are ignored
 * by remember.
 */
@Composable
fun rememberTreeState(
    initialSelectedPaths: Set<List<Int>> = emptySet(),
    initialExpandedPaths: Set<List<Int>> = emptySet(),
): TreeState = remember { TreeState(initialSelectedPaths, initialExpandedPaths) }

/**
 * Attaching on bind and detaching on unbind keeps the state tied to at most the tree currently
 * bound.
 */
fun SwingModifier.treeStateBinding(state: TreeState): SwingModifier =
    binding(
        JTree::class.java,
        "treeState",
        state,
        { tree: JTree, treeState: TreeState -> treeState.attach(tree) },
        { tree: JTree, treeState: TreeState -> treeState.detach(tree) },
    )

/** The selected and expanded paths of a tree (child indices from the root), and the tree it is bound to. */
public class TreeState(initialSelectedPaths: Set<List<Int>>, initialExpandedPaths: Set<List<Int>>) {
    private var selected by mutableStateOf(initialSelectedPaths)
    private var expanded by mutableStateOf(initialExpandedPaths)

    public val selectedPaths: Set<List<Int>> get() = selected
    public val expandedPaths: Set<List<Int>> get() = expanded

    public fun setSelectedPaths(paths: Set<List<Int>>) {
        selected = paths
    }

    public fun setExpandedPaths(paths: Set<List<Int>>) {
        expanded = paths
    }

    /** The tree this state is bound to, if any: at most the one bound last. */
    internal var tree: JTree? = null
        private set

    internal fun attach(tree: JTree) {
        this.tree = tree
    }

    internal fun detach(tree: JTree) {
        if (this.tree === tree) this.tree = null
    }
}
