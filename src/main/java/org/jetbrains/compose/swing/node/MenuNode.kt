package org.jetbrains.compose.swing.node

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposeNode
import androidx.compose.runtime.DisallowComposableCalls
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import java.awt.Component
import org.jetbrains.compose.swing.annotations.SwingMenuComposable
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.applyCompositionLocalMap
import org.jetbrains.compose.swing.modifier.applyModifier
import org.jetbrains.compose.swing.modifier.materialize

/**
 * Emits a Swing menu element of type [T], created by [factory], into the
 * enclosing [MenuApplier] composition.
 *
 * On every update the composition locals are applied first, then [update]
 * runs, and finally [modifier] is applied.
 */
@SwingMenuComposable
@Composable
public inline fun <reified T : Component> MenuNode(
    noinline factory: () -> T,
    modifier: SwingModifier = SwingModifier,
    update: @DisallowComposableCalls SwingNodeUpdater<T>.() -> Unit = {},
    content: @Composable () -> Unit = {},
) {
    // Resolved against the current composer so that applyModifier receives an already materialized
    // modifier.
    val materializedModifier = modifier.materialize()
    val compositionLocalMap = currentComposer.currentCompositionLocalMap
    // Keyed on factory, so the creation lambda passed to ComposeNode is reused until a different
    // factory is supplied.
    val createNode = remember(factory) {
        {
            CreatedNodeHolder(factory())
        }
    }
    ComposeNode<SwingNodeHolder<T>, MenuApplier>(
        factory = createNode,
        update = {
            SwingNodeUpdater(this).apply {
                applyCompositionLocalMap(compositionLocalMap)
                update()
                // This runs after update, so the modifier's writes always happen last.
                applyModifier(compositionLocalMap, materializedModifier)
            }
        },
        content = content,
    )
}
