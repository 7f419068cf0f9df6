package org.jetbrains.compose.swing.node

import androidx.compose.runtime.Composable
import java.awt.Container
import javax.swing.JPanel
import javax.swing.SwingUtilities

/** Runs [block] on the Swing event thread and hands back its result. */
fun <R> onEdt(block: () -> R): R {
    // Swing throws if invokeAndWait is called from the event thread itself, so run the block
    // directly there.
    if (SwingUtilities.isEventDispatchThread()) return block()
    var result: Result<R>? = null
    // runCatching carries the block's failure back, so it is rethrown on the calling thread as the
    // original exception.
    SwingUtilities.invokeAndWait { result = runCatching(block) }
    return result!!.getOrThrow()
}

/** Composes [content] into a fresh panel through the library's own composition root. */
internal fun compose(root: Container = JPanel(), content: @Composable () -> Unit): SwingCompositionOwner =
    onEdt { SwingCompositionOwner(root).apply { setContent(content) } }

/** Polls [read] on the event thread until it gives a value, for ten seconds at most. */
fun <R : Any> waitFor(read: () -> R?): R {
    // Ten seconds in nanoseconds; the literal is a Long because it exceeds the Int range.
    val end = System.nanoTime() + 10_000_000_000
    while (true) {
        onEdt(read)?.let { return it }
        check(System.nanoTime() < end) { "Nothing came within ten seconds." }
        Thread.sleep(10)
    }
}
