@file:JvmMultifileClass
@file:JvmName("LayoutComponentsKt")

package org.jetbrains.compose.swing.components.layout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import javax.swing.JPanel
import javax.swing.JSplitPane
import javax.swing.JTabbedPane
import org.jetbrains.compose.swing.annotations.SwingComposable
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.node.FactoryNode
import org.jetbrains.compose.swing.node.SwingNode

/** A [JPanel] that lays out the components of [content] with [layout]. */
@Composable
@SwingComposable
public inline fun Panel(
    layout: PanelLayout,
    modifier: SwingModifier = SwingModifier,
    noinline content: @Composable () -> Unit,
) {
    // install keys its set on the layout value, so the manager is swapped only when the layout
    // changes. content is noinline because it is passed on as a value.
    SwingNode({ JPanel() }, modifier, update = { with(layout) { install() } }, content = content)
}

/** A [JSplitPane] whose left and right components are the two components of [content]. */
@Composable
@SwingComposable
public fun SplitPane(modifier: SwingModifier = SwingModifier, content: @Composable () -> Unit) {
    // The factory is remembered so the node is not recreated on recomposition. The split pane
    // starts with no components, and the children fill the left side and then the right.
    FactoryNode(
        remember { SplitPaneNodeFactory { JSplitPane(JSplitPane.HORIZONTAL_SPLIT, null, null) } },
        modifier,
        content = content,
    )
}

/** A [JTabbedPane] with a tab for each component of [content], titled by the component's name. */
@Composable
@SwingComposable
public fun TabbedPane(modifier: SwingModifier = SwingModifier, content: @Composable () -> Unit) {
    // The factory is remembered for the same reason as the split pane's.
    FactoryNode(remember { TabbedPaneNodeFactory { JTabbedPane() } }, modifier, content = content)
}
