/*
 * Emits a toolbar separator as a Swing node; when a size is given, a property modifier writes it
 * as the separator size and revalidates, and otherwise the default size stays. These functions
 * join the LayoutComponentsKt multifile facade.
 */
@file:JvmMultifileClass
@file:JvmName("LayoutComponentsKt")

package org.jetbrains.compose.swing.components.layout

import androidx.compose.runtime.Composable
import java.awt.Dimension
import javax.swing.JToolBar
import org.jetbrains.compose.swing.layout.ChildPlacement
import org.jetbrains.compose.swing.modifier.ComponentPropertyDescriptor
import org.jetbrains.compose.swing.modifier.RestorePolicy
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.property
import org.jetbrains.compose.swing.node.SwingNode

@Composable
public fun ToolBarSeparator(
    modifier: SwingModifier = SwingModifier,
    size: Dimension? = null,
) {
    SwingNode(
        factory = { JToolBar.Separator() },
        modifier = modifier.declaredSeparatorSize(size),
        childPlacement = ChildPlacement.Indexed,
    )
}

private val SeparatorSizeProperty = ComponentPropertyDescriptor<JToolBar.Separator, Dimension>(
    key = "separatorSize",
    readInternal = { separatorSize },
    applyInternal = { value ->
        if (value != null) {
            // A null value skips the write, so the current size stays; revalidate then queues a
            // new layout for the changed size.
            separatorSize = value
            revalidate()
        }
    },
)

private fun SwingModifier.declaredSeparatorSize(size: Dimension?): SwingModifier =
    if (size == null) this
    else this.property(SeparatorSizeProperty, size, RestorePolicy.None)
