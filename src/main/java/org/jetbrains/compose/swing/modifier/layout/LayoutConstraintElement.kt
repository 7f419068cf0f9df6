package org.jetbrains.compose.swing.modifier.layout

import java.awt.Component
import java.util.WeakHashMap
import org.jetbrains.compose.swing.layout.ParentElement
import org.jetbrains.compose.swing.layout.ParentProtocol

/** The constraint the parent's layout manager gets for the component, such as a GridBagConstraints. */
public data class LayoutConstraintElement(val constraint: Any) : ParentElement {
    /**
     * A layout constraint belongs to the raw parent protocol.
     */
    override val parentProtocol: ParentProtocol get() = rawParentProtocol
    override val name: String get() = "layoutConstraint"
    override val declaredValues: Map<String, Any?> get() = mapOf("constraint" to constraint)
}

/** The parent elements each component currently declares, as the last modifier applied them. */
@PublishedApi
internal val layoutDeclarations: MutableMap<Component, List<ParentElement>> = WeakHashMap()

/** This component's current declaration of the parent element type [E], if any. */
public inline fun <reified E> Component.layoutDeclaration(): E? =
    layoutDeclarations[this]?.lastOrNull { it is E } as E?
