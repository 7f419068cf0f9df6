@file:JvmName("WindowKt__CompositionLocalsKt")

package org.jetbrains.compose.swing.window

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.State
import androidx.compose.runtime.staticCompositionLocalOf
import java.awt.Component
import java.awt.Window

/**
 * A static local: a new window recomposes everything under the provider. Reading it without one
 * throws IllegalStateException.
 */
public val LocalProvidableWindow: ProvidableCompositionLocal<Window> =
    staticCompositionLocalOf { error("No window is composed here: LocalWindow is read outside Window and Dialog.") }

/** The window whose content is being composed. */
public val LocalWindow: CompositionLocal<Window> = LocalProvidableWindow

/** Provides the locals of a window's content, following [window] as it changes. */
@Composable
public fun ProvideContentLocals(window: State<Window>, component: Component, content: @Composable () -> Unit) {
    // Provides the same locals as ProvideWindowLocals.
    ProvideWindowLocals(window, component, content)
}

/** Provides [LocalWindow], following [window] as it changes. */
@Composable
public fun ProvideWindowLocals(window: State<Window>, component: Component, content: @Composable () -> Unit) {
    // window.value is read while composing, so a new window recomposes the content.
    CompositionLocalProvider(LocalProvidableWindow provides window.value, content = content)
}
