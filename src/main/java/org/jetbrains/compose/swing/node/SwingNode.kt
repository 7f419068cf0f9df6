package org.jetbrains.compose.swing.node

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposeNode
import androidx.compose.runtime.currentComposer
import java.awt.Component
import org.jetbrains.compose.swing.annotations.SwingComposable
import org.jetbrains.compose.swing.layout.ChildPlacement
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.applyCompositionLocalMap
import org.jetbrains.compose.swing.modifier.applyModifier
import org.jetbrains.compose.swing.modifier.materialize

/**
 * Creates a component through [factory] when it enters the composition, keeps it up to date through
 * [update] and [modifier], and places the nodes of [content] in it by [childPlacement].
 */
@Composable
@SwingComposable
public fun <T : Component> SwingNode(
    factory: () -> T,
    modifier: SwingModifier = SwingModifier,
    update: SwingNodeUpdater<T>.() -> Unit = {},
    childPlacement: ChildPlacement = ChildPlacement.Indexed,
    content: @Composable () -> Unit = {},
) {
    // The placement is written through set, so it is stored on insertion and again only when it
    // changes, and before the caller's update runs.
    FactoryNode({ CreatedNodeHolder(factory()) }, modifier, update = {
        set(childPlacement) { setChildPlacement(it) }
        update()
    }, content)
}

/** A node made by [factory], kept up to date by [update] and [modifier], holding the nodes of [content]. */
@Composable
@PublishedApi
internal fun <T : Component> FactoryNode(
    factory: () -> SwingNodeHolder<T>,
    modifier: SwingModifier,
    update: SwingNodeUpdater<T>.() -> Unit = {},
    content: @Composable () -> Unit = {},
) {
    // Materialized while composing this call, not inside the update block.
    val materializedModifier = modifier.materialize()
    // Read here so the update gets the locals in force at this call site.
    val compositionLocalMap = currentComposer.currentCompositionLocalMap
    // Locals are applied first, then update, then the modifier. For the same property, the
    // modifier's write comes last.
    ComposeNode<SwingNodeHolder<T>, SwingApplier>(
        factory = factory,
        update = {
            val updater = SwingNodeUpdater(this)
            updater.applyCompositionLocalMap(compositionLocalMap)
            updater.update()
            updater.applyModifier(compositionLocalMap, modifier = materializedModifier)
        },
        content = content,
    )
}
