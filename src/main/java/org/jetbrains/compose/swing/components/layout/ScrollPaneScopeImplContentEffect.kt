/*
 * Effect for the scroll pane's content. It does nothing when it starts, and when it is disposed it
 * sets impl.pane to null so the scope no longer holds the pane.
 */
package org.jetbrains.compose.swing.components.layout

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

internal class ScrollPaneScopeImplContentEffect(
    private val impl: ScrollPaneScopeImpl,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        return object : DisposableEffectResult {
            override fun dispose() {
                impl.pane = null
            }
        }
    }
}
