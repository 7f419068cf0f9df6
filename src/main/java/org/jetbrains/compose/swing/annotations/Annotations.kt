/*
 * Declares the annotations the library puts on composables and parameters. The two
 * ComposableTargetMarker annotations let Compose's applier checks tell composables that emit Swing
 * components from those that emit menu elements, so a call that mixes the two can be flagged. The
 * rest are MagicConstant annotations on value parameters that list the Swing or AWT constants a
 * parameter accepts, for the IDE to check and suggest. All of them keep BINARY retention, so they
 * are stored in class files for callers in other modules.
 */
package org.jetbrains.compose.swing.annotations

import androidx.compose.runtime.ComposableTargetMarker
import java.awt.Frame
import javax.swing.ScrollPaneConstants
import org.intellij.lang.annotations.MagicConstant

/** Marks composables that emit Swing components into a Swing node tree. */
@Retention(AnnotationRetention.BINARY)
@ComposableTargetMarker(description = "Swing Composable")
@Target(
    AnnotationTarget.FILE,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY_GETTER,
    AnnotationTarget.TYPE,
    AnnotationTarget.TYPE_PARAMETER,
)
public annotation class SwingComposable

/** Marks composables that emit menu elements into a menu bar, a menu or a popup menu. */
@Retention(AnnotationRetention.BINARY)
@ComposableTargetMarker(description = "Swing Menu Composable")
@Target(
    AnnotationTarget.FILE,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY_GETTER,
    AnnotationTarget.TYPE,
    AnnotationTarget.TYPE_PARAMETER,
)
public annotation class SwingMenuComposable

/**
 * Accepts the three vertical scroll bar policies of ScrollPaneConstants; each value is widened
 * with toLong because intValues takes longs.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.VALUE_PARAMETER)
@MagicConstant(
    intValues = [
        ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED.toLong(),
        ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER.toLong(),
        ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS.toLong(),
    ],
)
public annotation class VerticalScrollbarPolicy

/**
 * Accepts the three horizontal scroll bar policies, widened to long in the same way.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.VALUE_PARAMETER)
@MagicConstant(
    intValues = [
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED.toLong(),
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER.toLong(),
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS.toLong(),
    ],
)
public annotation class HorizontalScrollbarPolicy

/**
 * Corner keys are strings, so stringValues is used; both the fixed corners and the leading and
 * trailing ones are allowed, and Swing places the latter by the pane's component orientation.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.VALUE_PARAMETER)
@MagicConstant(
    stringValues = [
        ScrollPaneConstants.UPPER_LEFT_CORNER,
        ScrollPaneConstants.UPPER_RIGHT_CORNER,
        ScrollPaneConstants.LOWER_LEFT_CORNER,
        ScrollPaneConstants.LOWER_RIGHT_CORNER,
        ScrollPaneConstants.UPPER_LEADING_CORNER,
        ScrollPaneConstants.UPPER_TRAILING_CORNER,
        ScrollPaneConstants.LOWER_LEADING_CORNER,
        ScrollPaneConstants.LOWER_TRAILING_CORNER,
    ],
)
public annotation class ScrollPaneCorner

/**
 * Accepts the listed Frame extended states, each one named singly.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.VALUE_PARAMETER)
@MagicConstant(
    intValues = [
        Frame.NORMAL.toLong(),
        Frame.ICONIFIED.toLong(),
        Frame.MAXIMIZED_HORIZ.toLong(),
        Frame.MAXIMIZED_VERT.toLong(),
        Frame.MAXIMIZED_BOTH.toLong(),
    ],
)
public annotation class WindowExtendedState
