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
    val materializedModifier = modifier.materialize()
    val compositionLocalMap = currentComposer.currentCompositionLocalMap
    ComposeNode<SwingNodeHolder<T>, SwingApplier>(
        factory = { CreatedNodeHolder(factory()) },
        update = {
            set(childPlacement) { setChildPlacement(it) }
            val updater = SwingNodeUpdater(this)
            updater.applyCompositionLocalMap(compositionLocalMap)
            updater.update()
            updater.applyModifier(compositionLocalMap, modifier = materializedModifier)
        },
        content = content,
    )
}
