/*
 * Builds SwingModifier chains that set Swing layout properties on components. Plain properties go
 * through ComponentPropertyDescriptor values, each pairing a string key with a setter and a reader
 * on the component, and are attached with property(). Placement data such as slots, bounds and
 * layout constraints is added as elements with then(). Size readers return null unless the size
 * was explicitly set, and x/y readers prefer a declared BoundsElement over the live location.
 * checkOnePlacement enforces that a component's parent declarations agree with its slot's
 * protocol.
 */
package org.jetbrains.compose.swing.modifier.layout

import java.awt.Component
import java.awt.ComponentOrientation
import java.awt.Dimension
import java.awt.Point
import javax.swing.JComponent
import org.jetbrains.compose.swing.layout.BoundsElement
import org.jetbrains.compose.swing.layout.ParentElement
import org.jetbrains.compose.swing.layout.ParentProtocol
import org.jetbrains.compose.swing.layout.ParentSlotElement
import org.jetbrains.compose.swing.layout.SlotAttachment
import org.jetbrains.compose.swing.modifier.ComponentPropertyDescriptor
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.property

private val alignmentXProperty = ComponentPropertyDescriptor<JComponent, Float>(
    key = "swing.layout.alignmentX",
    applyInternal = { next -> alignmentX = next },
    readInternal = { alignmentX }
)

private val alignmentYProperty = ComponentPropertyDescriptor<JComponent, Float>(
    key = "swing.layout.alignmentY",
    applyInternal = { next -> alignmentY = next },
    readInternal = { alignmentY }
)

fun SwingModifier.alignmentX(value: Float): SwingModifier = property(alignmentXProperty, value)

fun SwingModifier.alignmentY(value: Float): SwingModifier = property(alignmentYProperty, value)

private val componentOrientationProperty = ComponentPropertyDescriptor<Component, ComponentOrientation>(
    key = "swing.layout.componentOrientation",
    applyInternal = { next -> componentOrientation = next },
    readInternal = { componentOrientation }
)

fun SwingModifier.componentOrientation(orientation: ComponentOrientation): SwingModifier =
    property(componentOrientationProperty, orientation)

/**
 * Parent protocols are compared by identity in checkOnePlacement and SlotElement, so this shared
 * instance matches only itself; a second ParentProtocol() would count as a different parent.
 */
val rawParentProtocol: ParentProtocol = ParentProtocol()

fun SwingModifier.layoutConstraint(constraint: Any): SwingModifier = then(LayoutConstraintElement(constraint))

fun SwingModifier.slot(
    parentProtocol: ParentProtocol,
    name: String,
    attachment: SlotAttachment? = null
): SwingModifier = then(SlotElement(parentProtocol, name, attachment))

/**
 * Ensures that all parent declarations of a component belong to the same parent protocol as its slot.
 */
fun checkOnePlacement(slot: ParentSlotElement?, parentDeclarations: List<ParentElement>) {
    // With no slot there is nothing to compare against, so any mix of parent declarations passes.
    if (slot == null) return
    // Uses an identity check: for a slot in protocol A and declarations from A and B, the first B
    // declaration is found and check throws IllegalStateException naming it.
    val conflicting = parentDeclarations.firstOrNull { it.parentProtocol !== slot.parentProtocol }
    check(conflicting == null) { "Component is placed in more than one parent: ${conflicting?.name}" }
}

fun SwingModifier.bounds(
    x: Int,
    y: Int,
    width: Int,
    height: Int
): SwingModifier = then(BoundsElement(x = x, y = y, width = width, height = height))

fun SwingModifier.location(
    x: Int,
    y: Int
): SwingModifier = then(BoundsElement(positionOnly = true, x = x, y = y))

fun SwingModifier.location(point: Point): SwingModifier = location(point.x, point.y)

fun SwingModifier.x(value: Int): SwingModifier = then(BoundsElement(xDelta = value))

fun SwingModifier.y(value: Int): SwingModifier = then(BoundsElement(yDelta = value))

/**
 * Writes keep the current y and replace only x. Reads return the x of a BoundsElement declared on
 * the component when there is one, falling back to the actual location, so the declared value is
 * reported even if the live location differs.
 */
val xProperty = ComponentPropertyDescriptor<Component, Int>(
    key = "swing.layout.bounds.x",
    applyInternal = { next -> location = Point(next, location.y) },
    readInternal = { layoutDeclaration<BoundsElement>()?.x ?: location.x }
)

val yProperty = ComponentPropertyDescriptor<Component, Int>(
    key = "swing.layout.bounds.y",
    applyInternal = { next ->
        location = Point(location.x, next) },
    readInternal = { layoutDeclaration<BoundsElement>()?.y ?: location.y }
)

/**
 * Reading through isPreferredSizeSet makes a size Swing computes from the layout read as null;
 * only an explicitly set Dimension is reported, matching the nullable setter, where null clears
 * it.
 */
private val preferredSizeProperty = ComponentPropertyDescriptor<Component, Dimension?>(
    key = "swing.layout.preferredSize",
    applyInternal = { next -> preferredSize = next },
    readInternal = { if (isPreferredSizeSet) preferredSize else null }
)

private val minimumSizeProperty = ComponentPropertyDescriptor<Component, Dimension?>(
    key = "swing.layout.minimumSize",
    applyInternal = { next -> minimumSize = next },
    readInternal = { if (isMinimumSizeSet) minimumSize else null }
)

private val maximumSizeProperty = ComponentPropertyDescriptor<Component, Dimension?>(
    key = "swing.layout.maximumSize",
    applyInternal = { next -> maximumSize = next },
    readInternal = { if (isMaximumSizeSet) maximumSize else null }
)

fun SwingModifier.preferredSize(size: Dimension?): SwingModifier = property(preferredSizeProperty, size)

fun SwingModifier.preferredSize(width: Int, height: Int): SwingModifier = preferredSize(Dimension(width, height))

fun SwingModifier.minimumSize(size: Dimension?): SwingModifier = property(minimumSizeProperty, size)

fun SwingModifier.minimumSize(width: Int, height: Int): SwingModifier = minimumSize(Dimension(width, height))

fun SwingModifier.maximumSize(size: Dimension?): SwingModifier = property(maximumSizeProperty, size)

fun SwingModifier.maximumSize(width: Int, height: Int): SwingModifier = maximumSize(Dimension(width, height))

/**
 * Applies width and height as two separate properties; for a 100x50 component, size(30, 40) first
 * sets 30x50 through setSize, then 30x40.
 */
fun SwingModifier.size(width: Int, height: Int): SwingModifier = width(width).height(height)

fun SwingModifier.size(size: Dimension): SwingModifier = size(size.width, size.height)

fun SwingModifier.width(width: Int): SwingModifier = property(widthProperty, width)

fun SwingModifier.height(height: Int): SwingModifier = property(heightProperty, height)

/**
 * Each setter passes the other dimension's current value to setSize, so only one side changes.
 */
val widthProperty = ComponentPropertyDescriptor<Component, Int>(
    key = "swing.layout.size.width",
    applyInternal = { next -> setSize(next, height) },
    readInternal = { width }
)

val heightProperty = ComponentPropertyDescriptor<Component, Int>(
    key = "swing.layout.size.height",
    applyInternal = { next -> setSize(width, next) },
    readInternal = { height }
)

private val visibleProperty = ComponentPropertyDescriptor<Component, Boolean>(
    key = "swing.layout.visible",
    applyInternal = { next -> isVisible = next },
    readInternal = { isVisible }
)

fun SwingModifier.visible(visible: Boolean): SwingModifier = property(visibleProperty, visible)
