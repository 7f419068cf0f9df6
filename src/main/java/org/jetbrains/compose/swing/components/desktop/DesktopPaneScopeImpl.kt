/*
 * Implements the four InternalFrame overloads of a desktop-pane scope, all passing their arguments
 * to FrameNode. Overloads taking an InternalFrameState wrap it in HoistedFrameState and first
 * claim it in the shared states set. Overloads taking a Rectangle wrap it in PlacedFrameState and
 * claim nothing. Each call passes either an onClose callback or an InternalFrameListener, with
 * null in the other slot.
 */
package org.jetbrains.compose.swing.components.desktop

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import java.awt.Rectangle
import javax.swing.event.InternalFrameListener
import org.jetbrains.compose.swing.modifier.SwingModifier

/** The [DesktopPaneScope] implementation that declares each frame as a hosted subtree. */
internal class DesktopPaneScopeImpl : DesktopPaneScope {

    /** The [InternalFrameState] instances currently declared in this pane. */
    val states: MutableSet<InternalFrameState> = HashSet()

    @Composable
    override fun InternalFrame(
        title: String,
        state: InternalFrameState,
        onClose: () -> Unit,
        modifier: SwingModifier,
        controls: InternalFrameControls,
        content: @Composable (InternalFrameScope) -> Unit,
    ) {
        // The claim check runs inside a DisposableEffect, so it fires only after this composition
        // is applied, not before FrameNode is composed.
        StateClaim(state)
        FrameNode(title, HoistedFrameState(state), controls, onClose, null, modifier, content)
    }

    @Composable
    override fun InternalFrame(
        title: String,
        bounds: Rectangle,
        onClose: () -> Unit,
        modifier: SwingModifier,
        controls: InternalFrameControls,
        content: @Composable (InternalFrameScope) -> Unit,
    ) {
        // Bounds-based frames share no state object, so there is nothing to claim.
        FrameNode(title, PlacedFrameState(bounds), controls, onClose, null, modifier, content)
    }

    @Composable
    override fun InternalFrame(
        title: String,
        state: InternalFrameState,
        internalFrameListener: InternalFrameListener,
        modifier: SwingModifier,
        controls: InternalFrameControls,
        content: @Composable (InternalFrameScope) -> Unit,
    ) {
        StateClaim(state)
        FrameNode(title, HoistedFrameState(state), controls, null, internalFrameListener, modifier, content)
    }

    @Composable
    override fun InternalFrame(
        title: String,
        bounds: Rectangle,
        internalFrameListener: InternalFrameListener,
        modifier: SwingModifier,
        controls: InternalFrameControls,
        content: @Composable (InternalFrameScope) -> Unit,
    ) {
        FrameNode(title, PlacedFrameState(bounds), controls, null, internalFrameListener, modifier, content)
    }

    /**
     * Claims [state] for this pane, rejecting a state declared by another frame in the same pane.
     */
    @Composable
    private fun StateClaim(state: InternalFrameState) {
        DisposableEffect(state) {
            // HashSet.add returns false for a state equal to one already held, so a second frame
            // declaring it throws IllegalArgumentException.
            require(states.add(state)) {
                "DesktopPane frame state $state is declared by more than one frame"
            }
            // Removal on dispose, or on a key change, frees the state so another frame may declare
            // it later.
            onDispose { states.remove(state) }
        }
    }
}
