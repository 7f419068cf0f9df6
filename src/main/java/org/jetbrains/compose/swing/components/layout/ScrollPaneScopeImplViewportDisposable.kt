/*
 * Disposal result for the viewport: on dispose it declares ScrollIncrements.None, so increments
 * set earlier do not stay.
 */
package org.jetbrains.compose.swing.components.layout

import androidx.compose.runtime.DisposableEffectResult

internal class ScrollPaneScopeImplViewportDisposable(
    private val impl: ScrollPaneScopeImpl,
) : DisposableEffectResult {
    override fun dispose() {
        impl.declare(ScrollIncrements.None)
    }
}
