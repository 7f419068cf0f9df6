/*
 * Claim function that returns the JViewport the given JScrollPane already owns.
 */
package org.jetbrains.compose.swing.components.layout

import javax.swing.JScrollPane
import javax.swing.JViewport

internal object ScrollPaneScopeImplViewport : (JScrollPane) -> JViewport {
    override fun invoke(pane: JScrollPane): JViewport {
        return pane.viewport
    }
}
