package org.jetbrains.compose.swing.components.selection

import javax.swing.JTree
import org.jetbrains.compose.swing.node.CreatedNodeHolder
import org.jetbrains.compose.swing.node.SwingNodeHolder

/** Wraps the [JTree] built by [factory] in a freshly created node holder. */
@PublishedApi
internal class TreeNodeSwingNodeFactory(
    private val factory: () -> JTree,
) : () -> SwingNodeHolder<JTree> {
    /**
     * A new JTree and holder are built on every call, so each invocation yields an independent
     * node rather than a shared one.
     */
    override fun invoke(): SwingNodeHolder<JTree> = CreatedNodeHolder(factory())
}
