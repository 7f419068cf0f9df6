@file:JvmName("WindowKt__MenuBarKt")

package org.jetbrains.compose.swing.window

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composition
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCompositionContext
import androidx.compose.runtime.rememberUpdatedState
import java.awt.Component
import javax.swing.JMenuBar
import org.jetbrains.compose.swing.annotations.SwingComposable
import org.jetbrains.compose.swing.annotations.SwingMenuComposable
import org.jetbrains.compose.swing.node.CreatedNodeHolder
import org.jetbrains.compose.swing.node.MenuApplier

/** A component that a window shows around its content, such as its menu bar. */
public class WindowDecoration<T : Component> internal constructor(public val component: T)

/** Puts a [JMenuBar] on this window, holding the menus of [content], for as long as it is composed. */
@Composable
@SwingComposable
public fun WindowScope.MenuBar(content: @Composable @SwingMenuComposable () -> Unit) {
    /**
     * The menu composition is a child of this one, sharing its recomposer and locals.
     */
    val context = rememberCompositionContext()
    /**
     * New content reaches the menu composition without restarting the effect.
     */
    val currentContent by rememberUpdatedState(content)
    /**
     * A different scope disposes this menu bar and builds a new one.
     */
    DisposableEffect(this) {
        val menuBar = JMenuBar()
        val composition = Composition(MenuApplier(CreatedNodeHolder(menuBar)), context)
        composition.setContent { currentContent() }
        rootPane.jMenuBar = menuBar
        declaredMenuBar = WindowDecoration(menuBar)
        // Revalidated so the root pane lays out room for the bar, and again on removal.
        rootPane.revalidate()
        onDispose {
            // The menus are released while the bar is still on the window, then the bar is taken
            // off.
            composition.dispose()
            rootPane.jMenuBar = null
            declaredMenuBar = null
            rootPane.revalidate()
        }
    }
}
