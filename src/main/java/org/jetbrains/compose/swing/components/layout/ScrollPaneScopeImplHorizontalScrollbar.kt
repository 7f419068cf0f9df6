/*
 * Claim function that returns the given JScrollPane's existing horizontal scrollbar rather than a
 * new one.
 */
package org.jetbrains.compose.swing.components.layout

import javax.swing.JScrollBar
import javax.swing.JScrollPane

internal object ScrollPaneScopeImplHorizontalScrollbar : (JScrollPane) -> JScrollBar {
    override fun invoke(pane: JScrollPane): JScrollBar {
        return pane.horizontalScrollBar
    }
}
