/*
 * Tests DesktopPane and InternalFrame composed into a plain panel: frames take the declared title,
 * bounds, controls and listener, a close request reaches onClose, and keyed reordering and removal
 * settle through settleNow. The last test checks that an InternalFrameState follows bounds changed
 * by hand, is handed over when its frame changes state, and is refused when two frames declare it
 * at once.
 */
package org.jetbrains.compose.swing.components.desktop

import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.awt.Rectangle
import javax.swing.JDesktopPane
import javax.swing.JFrame
import javax.swing.JInternalFrame
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.event.InternalFrameAdapter
import javax.swing.event.InternalFrameEvent
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue
import org.jetbrains.compose.swing.node.SwingNode
import org.jetbrains.compose.swing.node.compose
import org.jetbrains.compose.swing.node.onEdt
import org.jetbrains.compose.swing.node.waitFor

class DesktopPaneTest {
    /**
     * allFrames also returns iconified frames, so a frame is found by title even when it is out of
     * the pane; single fails on no match or a duplicate title.
     */
    private fun JPanel.frame(title: String) = (getComponent(0) as JDesktopPane).allFrames.single { it.title == title }

    @Test
    fun framesTakeTheirTitleBoundsControlsAndCloseRequests() {
        val root = JPanel()
        var closed = 0
        // Each frame is keyed by its title, so reordering titles moves the existing frames rather
        // than creating new ones.
        var titles by mutableStateOf(listOf("A", "B"))
        val owner = compose(root) {
            DesktopPane {
                for (title in titles) key(title) {
                    if (title == "A") InternalFrame("A", Rectangle(1, 2, 100, 80), onClose = { closed++ }, controls = InternalFrameControls(maximizable = false)) {
                        SwingNode({ JLabel("in A") })
                    } else InternalFrame("B", Rectangle(5, 6, 270, 60), onClose = {}) {}
                }
            }
        }
        val window = onEdt { JFrame().apply { add(root); setSize(500, 400); isVisible = true } }
        val a = root.frame("A")
        assertEquals(Rectangle(1, 2, 100, 80), a.bounds)
        assertEquals(Rectangle(5, 6, 270, 60), root.frame("B").bounds)
        // In the order resizable, closable, maximizable, iconifiable: only maximizable is off, as
        // A's controls declare.
        assertEquals(listOf(true, true, false, true), a.run { listOf(isResizable, isClosable, isMaximizable, isIconifiable) })
        assertEquals("in A", (a.contentPane.getComponent(0) as JLabel).text)
        // One default close action counts exactly one close request; A stays declared afterwards.
        onEdt { a.doDefaultCloseAction() }
        assertEquals(1, closed)
        // Iconifying B takes it out of the pane; after B is moved before A, its parent is still
        // null, so the reorder leaves it iconified.
        onEdt { root.frame("B").isIcon = true; titles = listOf("B", "A"); owner.settleNow() }
        assertEquals(null, root.frame("B").parent)
        // With A selected, removing both titles must leave the pane with no children and no
        // selected frame.
        onEdt { a.isSelected = true; titles = emptyList(); owner.settleNow() }
        val pane = root.getComponent(0) as JDesktopPane
        assertEquals(listOf<Any?>(0, null), listOf(pane.componentCount, pane.selectedFrame))
        onEdt { window.dispose() }
    }

    @Test
    fun listenerHearsTheFramesEvents() {
        val root = JPanel()
        val heard = mutableListOf<Int>()
        compose(root) {
            DesktopPane {
                InternalFrame("L", Rectangle(0, 0, 250, 50), internalFrameListener = object : InternalFrameAdapter() {
                    override fun internalFrameOpened(e: InternalFrameEvent) {
                        heard += e.id
                    }
                    override fun internalFrameClosing(e: InternalFrameEvent) {
                        heard += e.id
                    }
                }) {}
            }
        }
        onEdt { root.frame("L").doDefaultCloseAction() }
        // The opening event comes from composing the frame alone, the closing one from the close
        // action, in that order.
        assertEquals(listOf(InternalFrameEvent.INTERNAL_FRAME_OPENED, InternalFrameEvent.INTERNAL_FRAME_CLOSING), heard)
    }

    @Test
    fun stateHoldsTheBoundsAndBelongsToOneFrameAtOnce() {
        val root = JPanel()
        val first = InternalFrameState(Rectangle(0, 0, 250, 50))
        val second = InternalFrameState(Rectangle(10, 10, 260, 60))
        var state by mutableStateOf(first)
        var another by mutableStateOf(false)
        val owner = compose(root) {
            DesktopPane {
                InternalFrame("S", state, onClose = {}) {}
                if (another) InternalFrame("T", first, onClose = {}) {}
            }
        }
        val frame: JInternalFrame = root.frame("S")
        assertEquals(first.bounds, frame.bounds)
        // Bounds set by hand, from 0,0,250,50 to 5,6,255,56, must reach the state the frame was
        // given.
        onEdt { frame.setBounds(5, 6, 255, 56) }
        waitFor { first.bounds.takeIf { it == Rectangle(5, 6, 255, 56) } }

        // A different state moves the frame to that state's bounds, replacing the ones set by
        // hand.
        onEdt { state = second; owner.settleNow() }
        assertEquals(Rectangle(10, 10, 260, 60), frame.bounds)
        // S now holds second, so first is free for T, which takes first's updated bounds.
        onEdt { another = true; owner.settleNow() }
        assertEquals(first.bounds, root.frame("T").bounds)

        val refusal = assertFailsWith<IllegalArgumentException> {
            // Two frames in one pane sharing the same state are refused with
            // IllegalArgumentException.
            compose { DesktopPane { repeat(2) { InternalFrame("D", first, onClose = {}) {} } } }
        }
        assertTrue(refusal.message!!.endsWith("is declared by more than one frame"))
    }
}
