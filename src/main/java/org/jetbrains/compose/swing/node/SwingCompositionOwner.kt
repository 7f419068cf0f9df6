package org.jetbrains.compose.swing.node

import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composition
import androidx.compose.runtime.CompositionContext
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.runtime.staticCompositionLocalOf
import java.awt.Container
import javax.swing.SwingUtilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.swing.Swing
import org.jetbrains.compose.swing.util.DeferredAction

/** The owner of the composition a node belongs to; mirrored properties settle it. */
internal val LocalSwingCompositionOwner = staticCompositionLocalOf<SwingCompositionOwner?> { null }

/**
 * Composes content into [container] through [SwingApplier], which runs [onApplied] after each change it applies.
 * A root owner runs its own [Recomposer] on the Swing event thread; an owner with a [parent] composes as a child
 * of the parent's composition.
 */
internal class SwingCompositionOwner(
    container: Container,
    private val parent: Pair<SwingCompositionOwner, CompositionContext>? = null,
    onApplied: () -> Unit = {},
) {
    // The root's flag is also set by setContent, so a frame asked for while the content is first
    // composed is skipped, not run inside it.
    private var inFrame = false
    // The clock asks for a frame when something waits on one, and the frame is posted to a later
    // turn of the event thread, never sent inline.
    private val clock = BroadcastFrameClock { SwingUtilities.invokeLater(::sendFrame) }
    // The immediate dispatcher runs work in place when already on the event thread. The Job lets
    // dispose cancel everything launched here.
    private val scope = CoroutineScope(Dispatchers.Swing.immediate + clock + Job())
    private val recomposer = if (parent != null) null else Recomposer(scope.coroutineContext).also {
        // Started undispatched so the recompose loop is already waiting on the clock before
        // setContent is first called.
        scope.launch(start = CoroutineStart.UNDISPATCHED) { it.runRecomposeAndApplyChanges() }
    }
    // A child composes under its parent's context. A root always has a recomposer, so the !!
    // holds.
    private val composition = Composition(SwingApplier(CreatedNodeHolder(container), onApplied), parent?.second ?: recomposer!!)

    fun setContent(content: @Composable () -> Unit) {
        // A change reported while the content is first composed and applied settles on a later frame, not inside them.
        val root = generateSequence(this) { it.parent?.first }.last()
        // The outer value is restored afterwards, so nested setContent calls on the same root keep
        // the flag set until the outermost one ends.
        val outer = root.inFrame
        root.inFrame = true
        try {
            composition.setContent {
                CompositionLocalProvider(LocalSwingCompositionOwner provides this, content = content)
            }
        } finally {
            root.inFrame = outer
        }
    }

    /** Brings the composition and its components up to date at once, after a reported change. */
    fun settleNow() {
        // Only the root sends frames, so a child settles through the root.
        parent?.let { return it.first.settleNow() }
        // Pending writes are applied first, so the recomposer sees them in this frame.
        Snapshot.sendApplyNotifications()
        sendFrame()
    }

    private fun sendFrame() {
        // A frame asked for while one is running is skipped.
        if (inFrame) return
        inFrame = true
        try {
            clock.sendFrame(System.nanoTime())
        } finally {
            inFrame = false
        }
    }

    private companion object {
        /** State written outside a composition is handed to the recomposers on a later turn. */
        private val applyNotifications = DeferredAction { Snapshot.sendApplyNotifications() }

        init {
            // Registered once, when the companion is first used. Every global write asks for one
            // deferred notification.
            Snapshot.registerGlobalWriteObserver { applyNotifications.schedule() }
        }
    }

    fun dispose() {
        // The composition goes first, while its nodes can still release, and then the coroutines
        // stop.
        composition.dispose()
        recomposer?.cancel()
        scope.cancel()
    }
}
