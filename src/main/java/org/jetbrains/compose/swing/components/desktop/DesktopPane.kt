package org.jetbrains.compose.swing.components.desktop

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import java.awt.Rectangle
import java.awt.event.ComponentAdapter
import java.awt.event.ComponentEvent
import javax.swing.JDesktopPane
import javax.swing.JInternalFrame
import javax.swing.WindowConstants
import javax.swing.event.InternalFrameAdapter
import javax.swing.event.InternalFrameEvent
import javax.swing.event.InternalFrameListener
import org.jetbrains.compose.swing.annotations.SwingComposable
import org.jetbrains.compose.swing.layout.LayoutScopeMarker
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.node.SwingNode

/** A [JDesktopPane] holding the internal frames that [content] declares. */
@Composable
@SwingComposable
public fun DesktopPane(modifier: SwingModifier = SwingModifier, content: @Composable DesktopPaneScope.() -> Unit) {
    // Remembered so every recomposition hands content the same scope instance.
    val scope = remember { DesktopPaneScopeImpl() }
    SwingNode({ JDesktopPane() }, modifier) { scope.content() }
}

/** The bounds of an internal frame, held as state: the frame takes them, and the user's moves and resizes come back. */
public class InternalFrameState(bounds: Rectangle) {
    /**
     * Backed by snapshot state, so composition that reads bounds recomposes when the user moves or
     * resizes the frame.
     */
    public var bounds: Rectangle by mutableStateOf(bounds)
}

/** Which title-bar controls an internal frame shows. */
public data class InternalFrameControls(
    val resizable: Boolean = true,
    val closable: Boolean = true,
    val maximizable: Boolean = true,
    val iconifiable: Boolean = true,
)

/** The receiver of an internal frame's content. */
@LayoutScopeMarker
public interface InternalFrameScope

/**
 * Holds nothing, so every frame's content shares this one receiver.
 */
private object InternalFrameScopeImpl : InternalFrameScope

/** Where a frame's bounds come from. */
internal sealed interface FrameGeometry {
    val bounds: Rectangle
}

/** Bounds a state holds; the user's moves and resizes go back into it. */
internal data class HoistedFrameState(val state: InternalFrameState) : FrameGeometry {
    /**
     * Reads the state on each access, so the reader subscribes to changes.
     */
    override val bounds: Rectangle get() = state.bounds
}

/** Bounds given as they are. */
internal data class PlacedFrameState(override val bounds: Rectangle) : FrameGeometry

/**
 * A [JInternalFrame] titled [title], placed by [geometry], with [controls]; closing it runs [onClose],
 * or, in its place, [internalFrameListener] hears all of the frame's events.
 */
@Composable
internal fun FrameNode(
    title: String,
    geometry: FrameGeometry,
    controls: InternalFrameControls,
    onClose: (() -> Unit)?,
    internalFrameListener: InternalFrameListener?,
    modifier: SwingModifier,
    content: @Composable (InternalFrameScope) -> Unit,
) {
    // The listeners are built once, in the factory, so they read these holders to see the latest
    // geometry and onClose instead of the first ones.
    val currentGeometry by rememberUpdatedState(geometry)
    val currentClose by rememberUpdatedState(onClose)
    // Read during composition, so a change to hoisted bounds recomposes and set(bounds) applies
    // it.
    val bounds = geometry.bounds
    SwingNode(
        factory = {
            JInternalFrame().apply {
                // The frame never closes itself. It stays until the caller drops it in onClose,
                // and with a null onClose a close request does nothing.
                defaultCloseOperation = WindowConstants.DO_NOTHING_ON_CLOSE
                addInternalFrameListener(object : InternalFrameAdapter() {
                    override fun internalFrameClosing(e: InternalFrameEvent) {
                        currentClose?.invoke()
                    }
                })
                // Applying bounds from the state fires these events too. The Rectangle written
                // back equals the held one, so the default structural policy of mutableStateOf
                // ignores the write. With PlacedFrameState, user moves are not recorded.
                addComponentListener(object : ComponentAdapter() {
                    override fun componentMoved(e: ComponentEvent) = userPlaced()
                    override fun componentResized(e: ComponentEvent) = userPlaced()

                    private fun userPlaced() {
                        (currentGeometry as? HoistedFrameState)?.state?.bounds = this@apply.bounds
                    }
                })
            }
        },
        modifier = modifier,
        update = {
            set(title) { component.title = it }
            set(bounds) { component.bounds = it }
            set(controls) {
                // Controls is a data class, so all four flags are set again only when some value
                // differs.
                component.isResizable = it.resizable
                component.isClosable = it.closable
                component.isMaximizable = it.maximizable
                component.isIconifiable = it.iconifiable
            }
            set(internalFrameListener) { listener ->
                val given = component.getClientProperty(InternalFrameListener::class.java) as InternalFrameListener?
                given?.let(component::removeInternalFrameListener)
                listener?.let(component::addInternalFrameListener)
                // Storing null here clears the record once the listener is gone.
                component.putClientProperty(InternalFrameListener::class.java, listener)
            }
            // Shown once its listener is attached, so that the listener hears it opened.
            set(Unit) { component.isVisible = true }
        },
    ) { content(InternalFrameScopeImpl) }
}
