package org.jetbrains.compose.swing.components.layout

import org.jetbrains.compose.swing.node.SwingNodeUpdater

// The existing scrollbar node needs no property updates.
internal object ScrollPaneScopeImplScrollbarPart : (SwingNodeUpdater<*>) -> Unit {
    /**
     * Intentionally empty, since the existing scrollbar has no properties to set.
     */
    override fun invoke(updater: SwingNodeUpdater<*>) {
    }
}
