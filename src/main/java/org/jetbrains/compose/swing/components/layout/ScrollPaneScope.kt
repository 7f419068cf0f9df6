package org.jetbrains.compose.swing.components.layout

import androidx.compose.runtime.Composable
import org.jetbrains.compose.swing.annotations.ScrollPaneCorner
import org.jetbrains.compose.swing.layout.LayoutScopeMarker
import org.jetbrains.compose.swing.modifier.SwingModifier

/**
 * Scope for declaring the parts of a scroll pane; the layout scope marker keeps outer scope
 * members from leaking into nested content lambdas.
 */
@LayoutScopeMarker
interface ScrollPaneScope {
    /**
     * @param modifier A [SwingModifier] to apply.
     * @param unitIncrement Sets the amount that a user needs to move the scrollbar in order to get the next unit of
     * scrolling.
     * @param blockIncrement Sets the amount that a user needs to move the scrollbar in order to get the next block of
     * scrolling.
     * @param content A [Composable] lambda to declare the content for the [Viewport].
     */
    @Composable
    fun Viewport(
        modifier: SwingModifier = SwingModifier,
        unitIncrement: Int? = null,
        blockIncrement: Int? = null,
        content: @Composable () -> Unit,
    )

    /**
     * Declares a [javax.swing.JScrollBar] intended to manage vertical scrolling.
     */
    @Composable
    fun VerticalScrollbar(
        modifier: SwingModifier = SwingModifier,
    )

    /**
     * Declares a [javax.swing.JScrollBar] intended to manage horizontal scrolling.
     */
    @Composable
    fun HorizontalScrollbar(
        modifier: SwingModifier = SwingModifier,
    )

    /**
     * Marks content as the pane's row header rather than its viewport view.
     */
    fun SwingModifier.rowHeader(): SwingModifier
    /**
     * Marks content as the pane's column header rather than its viewport view.
     */
    fun SwingModifier.columnHeader(): SwingModifier

    /**
     * The corner key must be one of the values allowed by the corner annotation, which the
     * annotation checks at compile time.
     */
    fun SwingModifier.corner(
        @ScrollPaneCorner corner: String,
    ): SwingModifier
}
