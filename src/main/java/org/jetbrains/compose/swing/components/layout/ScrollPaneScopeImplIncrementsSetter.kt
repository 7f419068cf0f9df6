package org.jetbrains.compose.swing.components.layout

import javax.swing.JViewport
import org.jetbrains.compose.swing.node.SwingNodeHolder

/**
 * Applies a viewport's scroll increments whenever the stored value changes.
 */
internal class ScrollPaneScopeImplIncrementsSetter(
    private val impl: ScrollPaneScopeImpl,
) : (SwingNodeHolder<*>, Any?) -> Unit {
    override fun invoke(holder: SwingNodeHolder<*>, it: Any?) {
        // The cast fails with an exception if the value is not a ScrollIncrements.
        val increments = it as ScrollIncrements
        with(holder.component as JViewport) {
            impl.declare(increments)
        }
    }
}
