package org.jetbrains.compose.swing.components.selection

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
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
