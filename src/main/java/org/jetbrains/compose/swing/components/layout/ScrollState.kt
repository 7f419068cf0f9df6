/*
 * Keeps a viewport scroll position as Compose state. The binding attaches the state to a
 * JScrollPane and detaches it on unbind. A viewport change listener first waits until both the
 * view and the viewport have width. It then moves the viewport to the stored position, clamped to
 * the scrollable range. From then on it copies each new viewport position back into x and y.
 */
package org.jetbrains.compose.swing.components.layout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import java.awt.Point
import javax.swing.JScrollPane
import javax.swing.event.ChangeListener
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.binding

/**
 * The scroll position of a [ScrollPane]'s viewport: put on the viewport once its view is laid out,
 * then following the user's scrolling.
 */
public class ScrollState(x: Int, y: Int) {
    public var x: Int by mutableStateOf(x)
        private set
    public var y: Int by mutableStateOf(y)
        private set

    private var pane: JScrollPane? = null
    /**
     * This is false until the first clamped position has been applied, and every setPane resets
     * it.
     */
    private var placed = false

    private val follow = ChangeListener {
        val viewport = pane?.viewport ?: return@ChangeListener
        val view = viewport.view ?: return@ChangeListener
        if (placed) {
            this.x = viewport.viewPosition.x
            this.y = viewport.viewPosition.y
        } else if (view.width > 0 && viewport.width > 0) {
            placed = true
            val extent = viewport.extentSize
            viewport.viewPosition = Point(
                this.x.coerceAtMost(maxOf(0, view.width - extent.width)),
                this.y.coerceAtMost(maxOf(0, view.height - extent.height)),
            )
        }
    }

    internal fun setPane(pane: JScrollPane?) {
        // Unhooking the old viewport stops it from writing positions into this state.
        this.pane?.viewport?.removeChangeListener(follow)
        this.pane = pane
        placed = false
        pane?.viewport?.addChangeListener(follow)
        // Running the listener at once places an already laid-out viewport without waiting for a
        // change. The listener never reads its event argument.
        follow.stateChanged(null)
    }
}

@Composable
public fun rememberScrollState(x: Int = 0, y: Int = 0): ScrollState = remember { ScrollState(x, y) }

internal val handoverWaiters = mutableMapOf<ScrollState, ScrollState>()

public fun SwingModifier.scrollStateBinding(state: ScrollState) = binding(
    JScrollPane::class.java,
    "scrollState",
    state,
    { pane: JScrollPane, boundState: ScrollState ->
        boundState.setPane(pane)
    },
    { _: JScrollPane, boundState: ScrollState ->
        boundState.setPane(null)
    }
)
