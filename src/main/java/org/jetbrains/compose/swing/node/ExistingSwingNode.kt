/*
 * Embeds Swing components produced by a claim function into a Compose tree run by SwingApplier,
 * with or without composable children. Each entry point materializes its modifier and captures the
 * current composition-local map during composition. It then emits a node whose factory builds an
 * ExistingNodeHolder from the reified P and T classes and the claim. On each update the captured
 * locals are applied first, then the caller's update block, then the modifier. The public overload
 * with content delegates to one internal implementation that also sets child placement.
 */
package org.jetbrains.compose.swing.node

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposeNode
import androidx.compose.runtime.DisallowComposableCalls
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import java.awt.Component
import org.jetbrains.compose.swing.annotations.SwingComposable
import org.jetbrains.compose.swing.layout.ChildPlacement
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.applyCompositionLocalMap
import org.jetbrains.compose.swing.modifier.applyModifier
import org.jetbrains.compose.swing.modifier.materialize

/**
 * Leaf variant: it emits the node without content, so it hosts no composable children.
 */
@Composable
@SwingComposable
public inline fun <reified P: Component, reified T: Component> ExistingSwingNode(
    noinline claim: (P) -> T,
    modifier: SwingModifier = SwingModifier,
    update: @DisallowComposableCalls SwingNodeUpdater<T>.() -> Unit = {}
) {
    // This is resolved here in composition because ComposeNode's update block is not a composable
    // context.
    val materializedModifier = modifier.materialize()
    val compositionLocalMap = currentComposer.currentCompositionLocalMap

    // The factory lambda is remembered with claim as its key, so a new factory instance appears
    // only when a different claim is passed.
    ComposeNode<SwingNodeHolder<T>, SwingApplier>(
        remember<() -> SwingNodeHolder<T>>(claim) {
            { ExistingNodeHolder<P, T>(P::class.java, T::class.java, claim = claim) }
        },
        update = {
            val updater = SwingNodeUpdater(this)
            updater.applyCompositionLocalMap(compositionLocalMap)

            updater.update()

            updater.applyModifier(
                compositionLocalMap,
                modifier = materializedModifier
            )
        },
    )
}

@Composable
@SwingComposable
public inline fun <reified P: Component, reified T: Component> ExistingSwingNode(
    noinline claim: (P) -> T,
    modifier: SwingModifier = SwingModifier,
    update: @DisallowComposableCalls SwingNodeUpdater<T>.() -> Unit = {},
    childPlacement: ChildPlacement = ChildPlacement.Indexed,
    content: @Composable () -> Unit,
) {
    // A null declaringCall means this overload's remember key depends only on claim.
    ExistingSwingNode<P, T>(
        null,
        claim,
        modifier,
        update,
        childPlacement,
        content,
    )
}

// Shared implementation for nodes with children; published so the public inline overloads can call it.
@Composable
@SwingComposable
@PublishedApi
internal inline fun <reified P: Component, reified T: Component> ExistingSwingNode(
    declaringCall: String?,
    noinline claim: (P) -> Component,
    modifier: SwingModifier,
    update: @DisallowComposableCalls SwingNodeUpdater<T>.() -> Unit,
    childPlacement: ChildPlacement,
    content: @Composable () -> Unit,
) {
    val materializedModifier = modifier.materialize()
    val compositionLocalMap = currentComposer.currentCompositionLocalMap

    ComposeNode<SwingNodeHolder<T>, SwingApplier>(
        remember<() -> SwingNodeHolder<T>>(declaringCall, claim) {
            { ExistingNodeHolder(P::class.java, T::class.java, declaringCall = declaringCall, claim = claim) }
        },
        update = {
            set(childPlacement) {
                // Updater.set runs this on first apply and again only when childPlacement differs
                // from the last value it saw.
                setChildPlacement(it)
            }

            val updater = SwingNodeUpdater(this)
            updater.applyCompositionLocalMap(compositionLocalMap)

            updater.update()

            updater.applyModifier(
                compositionLocalMap,
                modifier = materializedModifier,
            )
        },
        content = content,
    )
}
