package org.jetbrains.compose.swing.node

import java.util.Collections
import java.util.IdentityHashMap
import org.jetbrains.compose.swing.util.DeferredAction

/**
 * A question about a host's children, asked on a deferred turn rather than while the
 * children are still being moved.
 *
 * Held hosts are checked once each when the turn runs, and the set of held hosts is
 * cleared before the checks run, so a host held again is checked again on a later turn.
 */
internal class DeferredChildCheck(
    private val check: (SwingNodeHolder<*>) -> Unit,
) {
    private val hosts = Collections.newSetFromMap(IdentityHashMap<SwingNodeHolder<*>, Boolean>())

    fun checkPending() {
        // Copying and clearing before the checks run lets a check hold a host again for a later
        // turn without changing the set being iterated.
        val pending = hosts.toList()
        hosts.clear()
        for (host in pending) check(host)
    }

    private val turn = DeferredAction(::checkPending)

    fun hold(host: SwingNodeHolder<*>) {
        hosts += host
    }

    fun schedule() {
        // No turn is scheduled while no host is waiting to be checked.
        if (hosts.isEmpty()) return
        turn.schedule()
    }
}
