/*
 * Declares the receiver scope for placing internal frames in a desktop pane. Its four composable
 * InternalFrame overloads vary on two axes: placement (a fixed Rectangle or an InternalFrameState)
 * and close handling (an onClose callback or a Swing InternalFrameListener). All share optional
 * modifier and controls defaults and run content with InternalFrameScope as receiver.
 */
package org.jetbrains.compose.swing.components.desktop

import androidx.compose.runtime.Composable
import java.awt.Rectangle
import javax.swing.event.InternalFrameListener
import org.jetbrains.compose.swing.layout.LayoutScopeMarker
import org.jetbrains.compose.swing.modifier.SwingModifier

@LayoutScopeMarker
interface DesktopPaneScope {
    /**
     * Fixed Rectangle bounds, with closing reported through a plain onClose callback.
     */
    @Composable
    fun InternalFrame(
        title: String,
        bounds: Rectangle,
        onClose: () -> Unit,
        modifier: SwingModifier = SwingModifier,
        controls: InternalFrameControls = InternalFrameControls(),
        content: @Composable InternalFrameScope.() -> Unit
    )

    /**
     * Fixed bounds, but a Swing InternalFrameListener is passed in place of onClose.
     */
    @Composable
    fun InternalFrame(
        title: String,
        bounds: Rectangle,
        internalFrameListener: InternalFrameListener,
        modifier: SwingModifier = SwingModifier,
        controls: InternalFrameControls = InternalFrameControls(),
        content: @Composable InternalFrameScope.() -> Unit
    )

    /**
     * Placement comes from an InternalFrameState instead of a fixed Rectangle.
     */
    @Composable
    fun InternalFrame(
        title: String,
        state: InternalFrameState,
        onClose: () -> Unit,
        modifier: SwingModifier = SwingModifier,
        controls: InternalFrameControls = InternalFrameControls(),
        content: @Composable InternalFrameScope.() -> Unit
    )

    /**
     * Pairs InternalFrameState placement with a Swing InternalFrameListener.
     */
    @Composable
    fun InternalFrame(
        title: String,
        state: InternalFrameState,
        internalFrameListener: InternalFrameListener,
        modifier: SwingModifier = SwingModifier,
        controls: InternalFrameControls = InternalFrameControls(),
        content: @Composable InternalFrameScope.() -> Unit
    )
}
