package org.jetbrains.compose.swing.util

import javax.swing.SwingUtilities

/** Runs [action] once on a later turn of the event thread, however often it is scheduled before then. */
internal class DeferredAction(private val action: () -> Unit) {
    private var scheduled = false

    fun schedule() {
        if (scheduled) return
        scheduled = true
        SwingUtilities.invokeLater {
            // Cleared before the action runs, so a schedule made by the action queues one more
            // run.
            scheduled = false
            action()
        }
    }
}
