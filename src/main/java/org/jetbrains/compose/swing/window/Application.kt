@file:JvmName("WindowKt__ApplicationKt")

package org.jetbrains.compose.swing.window

import androidx.compose.runtime.Composable
import javax.swing.JPanel
import kotlin.system.exitProcess
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.swing.Swing
import kotlinx.coroutines.withContext
import org.jetbrains.compose.swing.node.SwingCompositionOwner

/** The receiver of an application's content. */
public interface ApplicationScope {
    /** Ends the application: its composition, and with it every window it declares, is disposed. */
    public fun exitApplication()
}

/**
 * Composes [content] on the Swing event thread and blocks until the application exits; then, with
 * [exitProcessOnExit], ends the process.
 */
@JvmOverloads
public fun application(exitProcessOnExit: Boolean = true, content: @Composable ApplicationScope.() -> Unit) {
    // Blocks the calling thread while the content runs on the event thread. A call made from the
    // event thread would block the thread the content needs.
    runBlocking { awaitApplication(content) }
    // Exits with status 0 only after the composition is disposed.
    if (exitProcessOnExit) exitProcess(0)
}

/** Starts an application in this scope; the job completes when it exits. */
public fun CoroutineScope.launchApplication(content: @Composable ApplicationScope.() -> Unit): Job =
    launch { awaitApplication(content) }

/** Runs an application and suspends until it exits. */
public suspend fun awaitApplication(content: @Composable ApplicationScope.() -> Unit): Unit =
    withContext(Dispatchers.Swing) {
        // Completing again is harmless: only the first exitApplication call has effect.
        val exited = CompletableDeferred<Unit>()
        val scope = object : ApplicationScope {
            override fun exitApplication() {
                exited.complete(Unit)
            }
        }
        // The panel only roots the composition and is not shown. Windows come from Window and
        // Dialog in the content.
        val owner = SwingCompositionOwner(JPanel())
        try {
            owner.setContent { scope.content() }
            exited.await()
        } finally {
            // Also runs when the caller's job is cancelled, so the windows are disposed then too.
            owner.dispose()
        }
    }
