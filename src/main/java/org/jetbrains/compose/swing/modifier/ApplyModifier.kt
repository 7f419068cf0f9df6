/*
 * Applies a modifier chain to a Swing node: applyModifier reruns applyElements only when the
 * declared chain changes. applyElements makes three passes over the same element list. Properties,
 * including those derived from BoundsElement, are written only when their resolved value changes
 * and restored from their pre-first-write value when dropped. Bindings are bound or unbound by key
 * and state identity. Parent elements are checked, then kept as the node's slot and constraint and
 * published in layoutDeclarations.
 */
package org.jetbrains.compose.swing.modifier

import androidx.compose.runtime.CompositionLocalMap
import java.awt.Component
import java.awt.LayoutManager2
import org.jetbrains.compose.swing.layout.BoundsElement
import org.jetbrains.compose.swing.layout.ParentElement
import org.jetbrains.compose.swing.layout.ParentSlotElement
import org.jetbrains.compose.swing.modifier.layout.LayoutConstraintElement
import org.jetbrains.compose.swing.modifier.layout.SlotElement
import org.jetbrains.compose.swing.modifier.layout.checkOnePlacement
import org.jetbrains.compose.swing.modifier.layout.heightProperty
import org.jetbrains.compose.swing.modifier.layout.layoutDeclarations
import org.jetbrains.compose.swing.modifier.layout.widthProperty
import org.jetbrains.compose.swing.modifier.layout.xProperty
import org.jetbrains.compose.swing.modifier.layout.yProperty
import org.jetbrains.compose.swing.node.Installation
import org.jetbrains.compose.swing.node.SwingNodeHolder
import org.jetbrains.compose.swing.node.SwingNodeUpdater

/** A property as the node last wrote it, with the value the component had before the first write. */
internal class AppliedProperty(val element: PropertyElement, val original: Any?, val value: Any?)

/** Makes [map] the composition locals this update reads (the composition owner among them). */
@PublishedApi
internal fun SwingNodeUpdater<*>.applyCompositionLocalMap(map: CompositionLocalMap) {
    compositionLocalMap = map
}

/** Applies [modifier]'s properties, bindings and parent elements to the node, whenever it changes. */
@PublishedApi
internal fun <T : Component> SwingNodeUpdater<T>.applyModifier(
    compositionLocalMap: CompositionLocalMap,
    modifier: SwingModifier,
) {
    set(modifier) { declared -> applyElements(declared.elements()) }
}

private fun SwingNodeHolder<*>.applyElements(elements: List<SwingModifier.Element>) {
    val component = component
    // Keyed by descriptor key, so a later declaration of a key replaces an earlier one while
    // keeping the earlier one's place in write order.
    val properties = LinkedHashMap<String, PropertyElement>()
    for (element in elements) {
        when (element) {
            is PropertyElement -> properties[element.descriptor.key] = element
            is BoundsElement -> element.properties().forEach { properties[it.descriptor.key] = it }
            else -> {}
        }
    }
    for ((key, declared) in properties) {
        val applied = appliedProperties[key]
        // The component is read only before the first write of a key. An xDelta of 5 on a
        // component at x 10 gives 15 on every pass, not 20 on the second.
        val original = if (applied != null) applied.original else declared.descriptor.read(component)
        val next = declared.resolve(original)
        // An unchanged resolved value is not written again.
        if (applied == null || applied.value != next) declared.descriptor.write(component, next)
        appliedProperties[key] = AppliedProperty(declared, original, next)
    }
    // Keys applied before but no longer declared. Under RestorePolicy.None the component keeps the
    // last written value.
    for (key in appliedProperties.keys - properties.keys) {
        val dropped = appliedProperties.remove(key)!!
        if (dropped.element.restorePolicy != RestorePolicy.None) dropped.element.descriptor.write(component, dropped.original)
    }

    val declaredBindings = elements.filterIsInstance<BindingElement<*, *>>().associateBy { it.key }
    for ((key, bound) in bindings.toList()) {
        // State is compared by identity: a new state object under the same key is unbound here and
        // bound again below, in that order.
        if (declaredBindings[key]?.state !== bound.state) {
            bindings.remove(key)
            bound.unbind(component)
        }
    }
    for ((key, binding) in declaredBindings) {
        if (key !in bindings) {
            binding.bind(component)
            bindings[key] = binding
        }
    }

    val parents = elements.filterIsInstance<ParentElement>()
    // Only the last SlotElement counts.
    val slot = parents.lastOrNull { it is SlotElement } as SlotElement?
    val others = parents.filter { it !is ParentSlotElement }
    checkOnePlacement(slot, others)
    checkDeclaredPlacement(slot, others)
    this.slot = slot
    val installed = installation
    // A node already in a region whose name no longer matches the declared slot, or whose slot was
    // dropped, is put in place again.
    if (installed is Installation.Region && installed.region != slot?.regionName) restateRegion()
    val constraint = others.filterIsInstance<LayoutConstraintElement>().lastOrNull()?.constraint
    if (constraint != this.constraint) {
        this.constraint = constraint
        val parent = component.parent
        val layout = parent?.layout
        // Without a LayoutManager2 parent, or when the constraint becomes null, the new value is
        // only stored.
        if (constraint != null && layout is LayoutManager2) {
            layout.removeLayoutComponent(component)
            layout.addLayoutComponent(component, constraint)
            parent.revalidate()
        }
    }
    // Updated last, so layoutDeclaration() reads the list this pass checked.
    layoutDeclarations[component] = parents
}

/**
 * An absolute x or y wins over its delta, and positionOnly drops width and height.
 * BoundsElement(xDelta = 3, width = 50, positionOnly = true) yields a single x offset element.
 */
private fun BoundsElement.properties(): List<PropertyElement> = listOfNotNull(
    x?.let { PropertyElement(xProperty, it, RestorePolicy.Restore) }
        ?: xDelta?.let { PropertyElement(xProperty, it, RestorePolicy.Restore, offset = true) },
    y?.let { PropertyElement(yProperty, it, RestorePolicy.Restore) }
        ?: yDelta?.let { PropertyElement(yProperty, it, RestorePolicy.Restore, offset = true) },
    width?.takeUnless { positionOnly }?.let { PropertyElement(widthProperty, it, RestorePolicy.Restore) },
    height?.takeUnless { positionOnly }?.let { PropertyElement(heightProperty, it, RestorePolicy.Restore) },
)
