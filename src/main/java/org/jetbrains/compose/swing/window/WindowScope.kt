/*
 * Wraps a Swing JRootPane in a stable layout scope that can be built only through the companion
 * factory of. It also holds a nullable declaredMenuBar decoration slot, which starts as null.
 */
package org.jetbrains.compose.swing.window

import androidx.compose.runtime.Stable

import javax.swing.JRootPane

import org.jetbrains.compose.swing.layout.LayoutScopeMarker

@LayoutScopeMarker
@Stable
public class WindowScope private constructor(
    internal val rootPane: JRootPane
) {
    internal var declaredMenuBar: WindowDecoration<*>? = null

    public companion object {
        public fun of(rootPane: JRootPane): WindowScope = WindowScope(rootPane)
    }
}
