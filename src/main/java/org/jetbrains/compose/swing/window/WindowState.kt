@file:JvmName("WindowKt__WindowStateKt")

package org.jetbrains.compose.swing.window

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import java.awt.Dimension
import java.awt.Frame
import java.awt.Window
import org.jetbrains.compose.swing.annotations.WindowExtendedState

/** Where a window is put when it is shown. */
public sealed class WindowPosition {
    /** Wherever the platform puts new windows. */
    public object PlatformDefault : WindowPosition()

    /** At [x], [y] on the screen. */
    public data class Absolute(val x: Int, val y: Int) : WindowPosition()
}

/** The position, size and extended state (`Frame.NORMAL`, `Frame.MAXIMIZED_BOTH`, ...) of a [Window]. */
public class WindowState(
    public val position: WindowPosition,
    public val size: Dimension,
    @WindowExtendedState public val extendedState: Int,
)

/**
 * Remembered once. Later arguments are ignored while this call stays composed.
 */
@Composable
public fun rememberWindowState(
    position: WindowPosition = WindowPosition.PlatformDefault,
    size: Dimension = Dimension(800, 600),
    @WindowExtendedState extendedState: Int = Frame.NORMAL,
): WindowState = remember { WindowState(position, size, extendedState) }

/**
 * Size first, then location, so an absolute position places a window that already has its size.
 */
internal fun Window.place(position: WindowPosition, size: Dimension) {
    this.size = size
    when (position) {
        // The platform's placement only takes effect before the window shows. Once it is showing,
        // PlatformDefault leaves it where it is.
        WindowPosition.PlatformDefault -> if (!isShowing) isLocationByPlatform = true
        is WindowPosition.Absolute -> setLocation(position.x, position.y)
    }
}
