package org.jetbrains.compose.swing.node

import org.jetbrains.compose.swing.core.ContainedCallerFailure
import org.jetbrains.compose.swing.core.reportUncaught

/**
 * Tracks how deeply [write] blocks are nested. A failure inside a block is
 * reported as uncaught instead of being thrown to the caller.
 */
internal class AppliedWrite {
    @JvmField
    var writeDepth = 0

    val isWriting: Boolean
        get() = writeDepth > 0

    inline fun write(block: () -> Unit) {
        writeDepth++
        try {
            block()
        } catch (failure: Throwable) {
            // The failure is wrapped and reported, so write never rethrows and the caller
            // continues.
            reportUncaught(ContainedCallerFailure(failure))
        } finally {
            // Runs on every exit, including a caught failure, so the depth returns to its value
            // before this call and nesting stays balanced.
            writeDepth--
        }
    }
}
