package org.jetbrains.compose.swing.core

/** A failure thrown by caller code that the library contained instead of rethrowing. */
internal class ContainedCallerFailure(failure: Throwable) :
    RuntimeException("Caller code failed inside a contained write: $failure", failure)

/** Hands [failure] to the current thread's uncaught-exception handler, without throwing it. */
internal fun reportUncaught(failure: Throwable) {
    /**
     * Execution goes on after the report. With no handler set on the thread, its thread group
     * takes the failure.
     */
    val thread = Thread.currentThread()
    thread.uncaughtExceptionHandler.uncaughtException(thread, failure)
}
