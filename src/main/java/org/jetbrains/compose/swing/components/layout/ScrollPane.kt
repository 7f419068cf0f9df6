/*
 * Shows its content in a JScrollPane built through SwingNode. The constructor takes the scrollbar
 * policies only as starting values. The update block passes the current policies and the wheel
 * flag to the component, so changed arguments reach an existing pane. The modifier binds the given
 * ScrollState to the pane, and it adds the viewport border only when one was passed. A remembered
 * scope holds the pane the factory creates, and the content lambda runs inside that scope.
 */
package org.jetbrains.compose.swing.components.layout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import javax.swing.JScrollPane
import javax.swing.border.Border
import org.jetbrains.compose.swing.annotations.HorizontalScrollbarPolicy
import org.jetbrains.compose.swing.annotations.VerticalScrollbarPolicy
import org.jetbrains.compose.swing.modifier.ComponentPropertyDescriptor
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.property
import org.jetbrains.compose.swing.node.SwingNode

/**
 * Reads the viewport border straight from the pane. Applying it also revalidates and repaints,
 * because border insets change the viewport's layout and painting.
 */
private val ViewportBorderProperty: ComponentPropertyDescriptor<JScrollPane, Border?> =
    ComponentPropertyDescriptor(
        key = "viewportBorder",
        readInternal = JScrollPane::getViewportBorder,
        applyInternal = { border: Border? ->
            viewportBorder = border
            revalidate()
            repaint()
        }
    )

@Composable
public fun ScrollPane(
    modifier: SwingModifier = SwingModifier,
    state: ScrollState = rememberScrollState(),
    @VerticalScrollbarPolicy
    verticalScrollbar: Int = JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
    @HorizontalScrollbarPolicy
    horizontalScrollbar: Int = JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED,
    viewportBorder: Border? = null,
    wheelScrollingEnabled: Boolean = true,
    content: @Composable ScrollPaneScope.() -> Unit
){
    // The scope is remembered so that one instance outlives recomposition and keeps the pane
    // reference the factory gives it.
    val scope = remember{ScrollPaneScopeImpl()}

    // The pane is made with a null view, so it shows nothing until a view is set on it.
    SwingNode(
        factory = {
            JScrollPane(
                null,
                verticalScrollbar,
                horizontalScrollbar
            ).also {
                // The scope is given the new pane here, once per created component.
                scope.pane = it
            }
        },
        modifier = modifier.scrollStateBinding(state).declaredViewportBorder(viewportBorder),
        update = {
            set(verticalScrollbar) { component.verticalScrollBarPolicy = it }
            set(horizontalScrollbar) { component.horizontalScrollBarPolicy = it }
            set(wheelScrollingEnabled) { component.isWheelScrollingEnabled = it }
        },
        childPlacement = scrollPaneRegions
    ){
        scope.Content(content)
    }
}

// Only attaches the property when a border was given, so the pane keeps its look-and-feel default otherwise.
private fun SwingModifier.declaredViewportBorder(viewportBorder: Border?): SwingModifier = if (viewportBorder == null) {
    this
} else {
    property(ViewportBorderProperty, viewportBorder)
}
