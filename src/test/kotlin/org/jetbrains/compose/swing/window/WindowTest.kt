/*
 * Tests that the composable Window, Dialog and MenuBar build real Swing windows, and that their
 * properties, content and menus follow Compose state. They also check that applications end when
 * they exit or are cancelled. Each test starts an application on its own thread or coroutine and
 * finds its window by title. It then changes state on the EDT through onEdt and polls with waitFor
 * until Swing shows the change. Finally it sends a closing event and waits for the application to
 * finish.
 */
package org.jetbrains.compose.swing.window

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.awt.Dimension
import java.awt.Frame
import java.awt.Point
import java.awt.event.WindowEvent
import java.awt.image.BufferedImage
import javax.swing.JDialog
import javax.swing.JFrame
import javax.swing.JLabel
import javax.swing.JMenu
import javax.swing.JMenuItem
import kotlin.concurrent.thread
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertSame
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.jetbrains.compose.swing.node.MenuNode
import org.jetbrains.compose.swing.node.SwingNode
import org.jetbrains.compose.swing.node.onEdt
import org.jetbrains.compose.swing.node.waitFor

class WindowTest {
    /**
     * The lambda yields null until a showing JFrame or JDialog with this title exists, and waitFor
     * polls it until it finds one.
     */
    private fun shown(title: String) = waitFor { java.awt.Window.getWindows().firstOrNull { it.isShowing && titleOf(it) == title } }
    /**
     * Windows that are neither a JFrame nor a JDialog get a null title, so they never match.
     */
    private fun titleOf(window: java.awt.Window) = (window as? JFrame)?.title ?: (window as? JDialog)?.title
    /**
     * Sends the same WINDOW_CLOSING event a user's close click produces, so the window's
     * onCloseRequest handler runs instead of the window being disposed directly.
     */
    private fun close(window: java.awt.Window) = onEdt { window.dispatchEvent(WindowEvent(window, WindowEvent.WINDOW_CLOSING)) }

    @Test
    fun applicationShowsAWindowUntilItsCloseRequestExitsIt() {
        var text by mutableStateOf("one")
        var local: java.awt.Window? = null
        val icon = BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB)
        // application keeps its thread until the application exits, which is why it runs on a
        // separate thread that the test later joins.
        val app = thread {
            application(exitProcessOnExit = false) {
                Window(
                    onCloseRequest = ::exitApplication,
                    state = rememberWindowState(WindowPosition.Absolute(10, 20), Dimension(300, 200), Frame.ICONIFIED),
                    title = "Job",
                    resizable = false,
                    alwaysOnTop = true,
                    iconImage = icon,
                    minimumSize = Dimension(100, 50),
                    undecorated = true,
                ) {
                    local = LocalWindow.current
                    SwingNode({ JLabel() }, update = { set(text) { component.text = it } })
                }
            }
        }
        val frame = shown("Job") as JFrame
        val label = frame.contentPane.getComponent(0) as JLabel
        assertEquals(Dimension(300, 200), frame.size)
        assertEquals(Point(10, 20), frame.location)
        assertEquals(Dimension(100, 50), frame.minimumSize)
        assertEquals(listOf(false, true, true), listOf(frame.isResizable, frame.isAlwaysOnTop, frame.isUndecorated))
        assertEquals(listOf<java.awt.Image>(icon), frame.iconImages)
        // The ICONIFIED state given to rememberWindowState becomes the frame's extendedState as
        // is.
        assertEquals(Frame.ICONIFIED, frame.extendedState)
        assertSame(frame, local)
        assertEquals("one", label.text)

        // The state is written on the EDT, and the label only changes after recomposition, so
        // waitFor polls until the text reads "two".
        onEdt { text = "two" }
        waitFor { label.text.takeIf { it == "two" } }
        // The close request calls exitApplication, which ends the thread within the 10 second join
        // and disposes the frame.
        close(frame)
        app.join(10_000)
        assertFalse(app.isAlive)
        assertFalse(frame.isDisplayable)
    }

    @Test
    fun launchedAndAwaitedApplicationsEndWhenTheyExit() = runBlocking {
        withTimeout(10_000) {
            // launchApplication returns a Job that the test joins, while awaitApplication suspends
            // until its own exit.
            launchApplication { LaunchedEffect(Unit) { exitApplication() } }.join()
            awaitApplication { LaunchedEffect(Unit) { exitApplication() } }
        }
    }

    @Test
    fun dialogShowsItsContentAndRequestsClosing() {
        var closeRequests = 0
        // This dialog's onCloseRequest only counts requests, so closing it does not end the
        // application.
        val app = CoroutineScope(Job()).launchApplication {
            Dialog(onCloseRequest = { closeRequests++ }, state = rememberDialogState(size = Dimension(250, 150)), title = "Question") {
                SwingNode({ JLabel("Sure?") })
            }
        }
        val dialog = shown("Question") as JDialog
        assertEquals(Dimension(250, 150), dialog.size)
        assertEquals("Sure?", (dialog.contentPane.getComponent(0) as JLabel).text)
        close(dialog)
        // Asserting right after close relies on onEdt having dispatched the event before it
        // returns.
        assertEquals(1, closeRequests)
        // Cancelling the Job is what ends this application and disposes the dialog.
        runBlocking { app.cancel(); app.join() }
        assertFalse(dialog.isDisplayable)
    }

    @Test
    fun menuBarFollowsItsContentAndLeavesWithIt() {
        var saving by mutableStateOf(false)
        var menus by mutableStateOf(true)
        var scope: WindowScope? = null
        val app = CoroutineScope(Job()).launchApplication {
            Window(onCloseRequest = ::exitApplication, title = "Menus") {
                scope = this
                if (menus) MenuBar {
                    MenuNode({ JMenu("File") }) {
                        MenuNode({ JMenuItem("Open") })
                        if (saving) MenuNode({ JMenuItem("Save") })
                    }
                }
            }
        }
        val frame = shown("Menus") as JFrame
        // Menu components are read on the EDT so the reads see the menu as recomposition left it.
        fun items() = onEdt { (frame.jMenuBar.getMenu(0)).menuComponents.map { (it as JMenuItem).text } }
        assertEquals("File", frame.jMenuBar.getMenu(0).text)
        assertEquals(listOf("Open"), items())
        // The scope exposes the same JMenuBar instance that the frame shows.
        assertSame(frame.jMenuBar, scope!!.declaredMenuBar!!.component)

        onEdt { saving = true }
        // Setting saving inserts the Save node after Open, giving two items once Swing is updated.
        waitFor { items().takeIf { it.size == 2 } }
        assertEquals(listOf("Open", "Save"), items())
        // Dropping MenuBar from the composition removes the frame's menu bar and clears
        // declaredMenuBar.
        onEdt { menus = false }
        waitFor { frame.takeIf { it.jMenuBar == null } }
        assertNull(scope!!.declaredMenuBar)
        close(frame)
        // The close request runs exitApplication, which completes the launched Job.
        runBlocking { app.join() }
    }
}
