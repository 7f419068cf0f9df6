/*
 * Turns a JTree's expand and collapse events into a set of expanded index paths and hands it to
 * the expansion mirror. Events raised while the mirror itself writes to the tree are dropped. Both
 * event kinds go through report, which differs only in which method it calls on the declared
 * listener.
 */
package org.jetbrains.compose.swing.components.selection

import androidx.compose.runtime.State
import javax.swing.JTree
import javax.swing.event.TreeExpansionEvent
import javax.swing.event.TreeExpansionListener
import org.jetbrains.compose.swing.node.MirrorState

/**
 * Reports user-driven expansion/collapse. Events raised while the mirror is
 * writing to the tree are ignored.
 */
@PublishedApi
internal class UserTreeExpansionListener(
    private val expansionMirror: MirrorState<Set<List<Int>>>,
    private val mirrors: TreeMirrors,
    private val state: TreeState?,
    private val currentExpansionChange: State<((Set<List<Int>>) -> Unit)?>,
    private val treeExpansionListener: TreeExpansionListener?,
) : TreeExpansionListener {

    override fun treeExpanded(event: TreeExpansionEvent) {
        report(event) { it.treeExpanded(event) }
    }

    override fun treeCollapsed(event: TreeExpansionEvent) {
        report(event) { it.treeCollapsed(event) }
    }

    private fun report(event: TreeExpansionEvent, deliver: (TreeExpansionListener) -> Unit) {
        // Skipping here keeps the mirror's own writes from being echoed back as user changes.
        if (expansionMirror.isWriting()) return
        val tree = event.source as JTree
        val model = tree.model
        val expansion = readExpansion(tree, model)
        expansionMirror.report(expansion) {
            mirrors.setAppliedExpansion(expansion)
            // The state and listener declared now, which the declarations carry, take the user's expansion.
            mirrors.declarations.state?.setExpandedPaths(expansion)
            currentExpansionChange.value?.invoke(expansion)
            // deliver passes the original event to the declared listener as treeExpanded or
            // treeCollapsed.
            mirrors.declarations.expansionTarget?.let(deliver)
        }
    }
}
