/*
 * Declares a frame by handing WindowHost a JFrame factory and the placement and properties to
 * apply; WindowHost, shared with Dialog, creates the window once and composes its content through
 * a SwingCompositionOwner under the enclosing owner. Placement is applied when the window or the
 * state object changes, while title, icon, size limits and visibility are rewritten after every
 * composition. Leaving the composition disposes the content's composition, then the window.
 */
@file:JvmName("WindowKt__WindowKt")

package org.jetbrains.compose.swing.window

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCompositionContext
import androidx.compose.runtime.rememberUpdatedState
import java.awt.Dimension
import java.awt.Image
import java.awt.Window
import java.awt.event.WindowAdapter
import java.awt.event.WindowEvent
import javax.swing.JFrame
import javax.swing.RootPaneContainer
import javax.swing.SwingUtilities
import javax.swing.WindowConstants
import org.jetbrains.compose.swing.node.LocalSwingCompositionOwner
import org.jetbrains.compose.swing.node.SwingCompositionOwner

/** A [JFrame] showing [content]; closing it calls [onCloseRequest]. */
@Composable
public fun Window(
    onCloseRequest: () -> Unit,
    state: WindowState = rememberWindowState(),
    title: String = "Untitled",
    visible: Boolean = true,
    resizable: Boolean = true,
    alwaysOnTop: Boolean = false,
    iconImage: Image? = null,
    minimumSize: Dimension? = null,
    undecorated: Boolean = false,
    content: @Composable WindowScope.() -> Unit,
) {
    // As with Dialog, closing only calls onCloseRequest; the frame remains until the caller stops
    // declaring it or hides it.
    WindowHost(
        create = { JFrame().apply { defaultCloseOperation = WindowConstants.DO_NOTHING_ON_CLOSE } },
        onCloseRequest = onCloseRequest,
        state = state,
        applyState = { frame ->
            frame.place(state.position, state.size)
            frame.extendedState = state.extendedState
        },
        update = { frame ->
            frame.title = title
            frame.isResizable = resizable
            if (frame.isUndecorated != undecorated) {
                // Decoration can only change on an undisplayable frame, so it is disposed first;
                // the visibility check in WindowHost shows it again when visible is true.
                frame.dispose()
                frame.isUndecorated = undecorated
            }
        },
        visible = visible,
        alwaysOnTop = alwaysOnTop,
        iconImage = iconImage,
        minimumSize = minimumSize,
        content = content,
    )
}

/**
 * The part [Window] and [Dialog] share: a window created once, closed through [onCloseRequest],
 * placed by [applyState] whenever [state] is another one, and showing [content] composed by a
 * [SwingCompositionOwner] under this composition.
 */
@Composable
internal fun <W> WindowHost(
    create: () -> W,
    onCloseRequest: () -> Unit,
    state: Any,
    applyState: (W) -> Unit,
    update: (W) -> Unit,
    visible: Boolean,
    alwaysOnTop: Boolean,
    iconImage: Image?,
    minimumSize: Dimension?,
    content: @Composable WindowScope.() -> Unit,
) where W : Window, W : RootPaneContainer {
    // The close listener is added once, so it reads the latest onCloseRequest through this state
    // rather than keeping the first lambda.
    val currentClose by rememberUpdatedState(onCloseRequest)
    val currentContent by rememberUpdatedState(content)
    // The window's composition is made a child of this one, so it sees this composition's locals
    // and is recomposed along with it.
    val context = rememberCompositionContext()
    // The window's owner forwards settleNow to this owner, so a window needs an enclosing owner.
    val parentOwner = checkNotNull(LocalSwingCompositionOwner.current) { "A window is declared outside an application." }
    val window = remember {
        create().apply {
            addWindowListener(object : WindowAdapter() {
                override fun windowClosing(e: WindowEvent) = currentClose()
            })
        }
    }
    // remember never replaces window, so this effect runs once for as long as WindowHost stays in
    // the composition.
    DisposableEffect(window) {
        val owner = SwingCompositionOwner(window, parentOwner to context)
        val scope = WindowScope.of(window.rootPane)
        owner.setContent {
            // The State is remembered inside the window's composition and never written, so
            // LocalWindow stays this window.
            ProvideContentLocals(remember { mutableStateOf<Window>(window) }, window.contentPane) { scope.currentContent() }
        }
        onDispose {
            // The content's composition is disposed before the window, so its nodes are released
            // while the window still exists.
            owner.dispose()
            window.dispose()
        }
    }
    // Neither state class overrides equals, so only a different instance places the window again;
    // a state from rememberWindowState keeps its first instance and so its first placement.
    DisposableEffect(window, state) {
        applyState(window)
        onDispose {}
    }
    // Runs after every successful composition of WindowHost, so these properties are rewritten
    // each time, whatever changed.
    SideEffect {
        update(window)
        window.isAlwaysOnTop = alwaysOnTop
        // Setting the icon updates the platform window, so it is set only when it changes.
        if (window.iconImages != listOfNotNull(iconImage)) window.setIconImage(iconImage)
        // Setting null returns the window to its default minimum size.
        window.minimumSize = minimumSize
        // A modal dialog blocks while it shows, so it is shown on a later turn than this one.
        if (visible && window is java.awt.Dialog && window.isModal && !window.isVisible) {
            SwingUtilities.invokeLater { window.isVisible = true }
        } else if (window.isVisible != visible) {
            // Non-modal windows, and a modal dialog being hidden, change visibility at once.
            window.isVisible = visible
        }
    }
}
