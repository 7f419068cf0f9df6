@file:JvmMultifileClass
@file:JvmName("SelectionComponentsKt")

package org.jetbrains.compose.swing.components.selection

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import javax.swing.JTree
import javax.swing.event.TreeExpansionListener
import javax.swing.event.TreeSelectionEvent
import javax.swing.event.TreeSelectionListener
import javax.swing.tree.TreeModel
import javax.swing.tree.TreePath
import org.jetbrains.compose.swing.annotations.SwingComposable
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.node.FactoryNode
import org.jetbrains.compose.swing.node.MirrorState
import org.jetbrains.compose.swing.node.SwingNodeUpdater
import org.jetbrains.compose.swing.node.declare
import org.jetbrains.compose.swing.node.report

/**
 * A [JTree] showing [model], selecting [selectedPaths] (or what [state] holds); paths are lists of
 * child indices from the root. The user's selection goes to [treeSelectionListener] and the state;
 * the user's expansion to [onExpansionChange], the state and [treeExpansionListener].
 */
@Composable
@SwingComposable
public inline fun Tree(
    model: TreeModel,
    modifier: SwingModifier = SwingModifier,
    selectedPaths: Set<List<Int>> = emptySet(),
    state: TreeState? = null,
    treeSelectionListener: TreeSelectionListener = TreeSelectionListener {},
    treeExpansionListener: TreeExpansionListener? = null,
    noinline onExpansionChange: ((Set<List<Int>>) -> Unit)? = null,
) {
    // Remembered, so the listener, the selection listener and each pass's declarations share one
    // pair of mirrors.
    val mirrors = remember { TreeMirrors() }
    // The listener below is created once, so it reads the latest onExpansionChange through this
    // state.
    val currentExpansionChange = rememberUpdatedState(onExpansionChange)
    // Remembered without keys, so it is added once, to the one JTree the factory creates.
    val expansionListener = remember {
        UserTreeExpansionListener(mirrors.expansion, mirrors, state, currentExpansionChange, treeExpansionListener)
    }
    val declarations = TreeDeclarationsFactory(
        mirrors, selectedPaths, state, treeSelectionListener, treeExpansionListener, currentExpansionChange,
    )()
    FactoryNode(
        remember { TreeNodeSwingNodeFactory { JTree(model).apply { addTreeExpansionListener(expansionListener) } } },
        if (state == null) modifier else modifier.treeStateBinding(state),
        update = { declareTree(model, declarations) },
    )
}

/** Puts [model] and the declared selection and expansion on the tree. */
@PublishedApi
internal fun SwingNodeUpdater<JTree>.declareTree(model: TreeModel, declarations: TreeDeclarations) {
    val mirrors = declarations.mirrors
    mirrors.declarations = declarations
    val state = declarations.state
    // Without a state, the declared expansion is empty. Selection comes from the state when there
    // is one, and otherwise from selectedPaths.
    val expansion = state?.expandedPaths.orEmpty()
    val selection = state?.selectedPaths ?: declarations.declaredSelection.orEmpty()
    // The root stays as JTree keeps it: collapsing it would move the selection onto it.
    val expand: JTree.(Set<List<Int>>) -> Unit = { paths ->
        if (state != null) mirrors.writing {
            (readExpansion(this, model) - paths).filter { it.isNotEmpty() }.sortedByDescending { it.size }
                .forEach { collapsePath(treePath(model, it)) }
            // Collapses run deepest first because collapsing a path marks its ancestors expanded.
            // A parent collapsed before its child would open again. Paths to expand go shallowest
            // first.
            paths.sortedBy { it.size }.forEach { expandPath(treePath(model, it)) }
        }
    }
    // A path that no longer fits the model gives a null TreePath and is dropped, so it selects
    // nothing rather than failing.
    val select: JTree.(Set<List<Int>>) -> Unit = { paths ->
        mirrors.writing { selectionPaths = paths.mapNotNull { treePath(model, it) }.toTypedArray() }
    }
    // A new model clears the tree's selection and expansion: the declared ones go on it again, as the composition's own.
    set(model) {
        // Compared by identity: an equal but distinct model still replaces the old one.
        if (component.model !== it) {
            // This is a write, so the selection that setting the model clears is not reported as
            // the user's.
            mirrors.writing { component.model = it }
            // Expansion goes before selection. Selecting a path may open its ancestors, and a
            // later expansion pass would collapse them again.
            component.expand(expansion)
            component.select(selection)
        }
    }
    set(mirrors) { component.addTreeSelectionListener(it) }
    // Declared on every pass, with or without a state, so the node's values keep their places.
    declare(
        expansion,
        mirrors.expansion,
        read = { readExpansion(this, model) },
        write = expand,
        onSettled = { mirrors.setAppliedExpansion(it) },
    )
    // Unlike expansion, the settled selection needs no separate record.
    declare(
        selection,
        mirrors.selection,
        read = { selectionPaths.orEmpty().map { indexPath(it) }.toSet() },
        write = select,
    )
}

/** A tree's mirrors of its selection and expansion, and the user's selection reported through them. */
public class TreeMirrors @PublishedApi internal constructor() : TreeSelectionListener {
    internal val selection = MirrorState<Set<List<Int>>>(emptySet())
    @PublishedApi
    internal val expansion: MirrorState<Set<List<Int>>> = MirrorState(emptySet())
    /**
     * It is set on every update pass before the selection listener is added, so valueChanged
     * always finds it.
     */
    internal lateinit var declarations: TreeDeclarations

    /** The expanded paths the tree shows, as the composition or the user last left them. */
    internal var expanded: Set<List<Int>> = emptySet()
        private set

    internal fun setAppliedExpansion(expansion: Set<List<Int>>) {
        expanded = expansion
    }

    /** Runs [block] as a write of both mirrors: what it selects or expands is the composition's own doing. */
    internal fun writing(block: () -> Unit) = selection.write { expansion.write(block) }

    override fun valueChanged(event: TreeSelectionEvent) {
        // The composition's own writes are not reported back as user changes.
        if (selection.isWriting()) return
        val tree = event.source as JTree
        val paths = tree.selectionPaths.orEmpty().map { it.indexPath(tree.model) }.toSet()
        // The state hears of the new selection before the caller's listener does.
        selection.report(paths) {
            declarations.state?.setSelectedPaths(paths)
            declarations.target.valueChanged(event)
        }
    }
}

/** The expanded paths of [tree], as child indices from the root of [model]. */
internal fun readExpansion(tree: JTree, model: TreeModel): Set<List<Int>> {
    // A model without a root has nothing expanded.
    val root = model.root ?: return emptySet()
    // This is null when the root is collapsed. The expanded root itself maps to the empty list.
    return tree.getExpandedDescendants(TreePath(root))?.toList().orEmpty().map { it.indexPath(model) }.toSet()
}

private fun JTree.indexPath(path: TreePath): List<Int> = path.indexPath(model)

/**
 * Example: child 2 of the root, then child 0 of that, gives [2, 0]; the root alone gives []. A
 * node that is not a child maps to -1.
 */
private fun TreePath.indexPath(model: TreeModel): List<Int> =
    (1 until pathCount).map { model.getIndexOfChild(getPathComponent(it - 1), getPathComponent(it)) }

private fun treePath(model: TreeModel, indices: List<Int>): TreePath? {
    var path = TreePath(model.root ?: return null)
    for (index in indices) {
        // An out-of-range index gives null instead of throwing, so paths kept from an older model
        // are skipped.
        if (index !in 0 until model.getChildCount(path.lastPathComponent)) return null
        path = path.pathByAddingChild(model.getChild(path.lastPathComponent, index))
    }
    return path
}
