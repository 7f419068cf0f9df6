/*
 * Builds a new TreeDeclarations on each call, pairing the mirrors, selection, state and listeners
 * fixed at construction with the expansion callback that currentExpansionChange holds at that
 * moment.
 */
package org.jetbrains.compose.swing.components.selection

import androidx.compose.runtime.State
import javax.swing.event.TreeExpansionListener
import javax.swing.event.TreeSelectionListener

/** Factory for [TreeDeclarations]. */
@PublishedApi
internal class TreeDeclarationsFactory(
    private val mirrors: TreeMirrors,
    private val selectedPaths: Set<List<Int>>,
    private val state: TreeState?,
    private val treeSelectionListener: TreeSelectionListener,
    private val treeExpansionListener: TreeExpansionListener?,
    private val currentExpansionChange: State<((Set<List<Int>>) -> Unit)?>,
) : () -> TreeDeclarations {
    /**
     * The callback is read at invoke time rather than captured at construction, so a newer
     * callback is picked up.
     */
    override fun invoke() =
        TreeDeclarations(
            mirrors = mirrors,
            declaredSelection = selectedPaths,
            state = state,
            target = treeSelectionListener,
            expansionTarget = treeExpansionListener,
            onExpansionChange = currentExpansionChange.value,
        )
}
