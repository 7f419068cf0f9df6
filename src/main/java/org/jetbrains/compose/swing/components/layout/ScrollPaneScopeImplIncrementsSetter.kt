/*
 * Update callback that ignores the holder and passes each new ScrollIncrements value to
 * impl.declare, so the scope keeps the latest one.
 */
package org.jetbrains.compose.swing.components.layout

import org.jetbrains.compose.swing.node.SwingNodeHolder

internal class ScrollPaneScopeImplIncrementsSetter(
    private val impl: ScrollPaneScopeImpl,
) : (SwingNodeHolder<*>, ScrollIncrements) -> Unit {
    override fun invoke(holder: SwingNodeHolder<*>, increments: ScrollIncrements) {
        impl.declare(increments)
    }
}
