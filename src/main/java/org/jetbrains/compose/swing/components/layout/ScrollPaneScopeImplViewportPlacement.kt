/*
 * Placement callback that passes each ChildPlacement unchanged to the viewport's holder.
 */
package org.jetbrains.compose.swing.components.layout

import javax.swing.JViewport
import org.jetbrains.compose.swing.layout.ChildPlacement
import org.jetbrains.compose.swing.node.SwingNodeHolder

internal object ScrollPaneScopeImplViewportPlacement :
    (SwingNodeHolder<out JViewport>, ChildPlacement) -> Unit {
    override fun invoke(holder: SwingNodeHolder<out JViewport>, placement: ChildPlacement) {
        // All placement handling happens inside the holder.
        holder.setChildPlacement(placement)
    }
}
