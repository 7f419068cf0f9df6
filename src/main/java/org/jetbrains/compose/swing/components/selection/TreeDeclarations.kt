/*
 * Bundles the tree mirrors, the declared selection, the optional state, the selection and
 * expansion listeners and the expansion callback into one read-only value, with selection and
 * expansion given as sets of integer lists.
 */
package org.jetbrains.compose.swing.components.selection

import javax.swing.event.TreeExpansionListener
import javax.swing.event.TreeSelectionListener

public class TreeDeclarations(
    val mirrors: TreeMirrors,
    val declaredSelection: Set<List<Int>>?,
    val state: TreeState?,
    val target: TreeSelectionListener,
    val expansionTarget: TreeExpansionListener?,
    val onExpansionChange: ((Set<List<Int>>) -> Unit)?
)
