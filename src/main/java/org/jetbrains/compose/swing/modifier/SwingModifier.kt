package org.jetbrains.compose.swing.modifier

import androidx.compose.runtime.Composable
import java.awt.Component

/** An ordered chain of declarations about one Swing component: properties, bindings, parent elements. */
public interface SwingModifier {
    /**
     * Appending the empty chain adds no node.
     */
    public infix fun then(other: SwingModifier): SwingModifier =
        if (other === SwingModifier) this else CombinedModifier(this, other)

    /** One declaration of a chain. */
    public interface Element : SwingModifier

    /** The empty chain. */
    public companion object : SwingModifier {
        /**
         * Starting from the empty chain yields the other chain itself, so the empty chain never
         * appears inside one.
         */
        override fun then(other: SwingModifier): SwingModifier = other
    }
}

/**
 * A data class, so chains built from equal elements compare equal.
 */
private data class CombinedModifier(val outer: SwingModifier, val inner: SwingModifier) : SwingModifier

/** The elements of this chain, in declaration order. */
internal fun SwingModifier.elements(): List<SwingModifier.Element> = when (this) {
    is SwingModifier.Element -> listOf(this)
    is CombinedModifier -> outer.elements() + inner.elements()
    else -> emptyList()
}

/** Whether a removed declaration puts back the value the component had before it. */
public enum class RestorePolicy { Restore, None }

/** One writable property of a [C], under its [key]. */
public class ComponentPropertyDescriptor<C : Component, V>(
    public val key: String,
    private val applyInternal: C.(V) -> Unit,
    private val readInternal: C.() -> V,
) {
    /**
     * The casts are unchecked. A component or value of the wrong type fails here with a
     * ClassCastException, not where it was declared.
     */
    @Suppress("UNCHECKED_CAST")
    internal fun write(component: Component, value: Any?) = (component as C).applyInternal(value as V)

    @Suppress("UNCHECKED_CAST")
    internal fun read(component: Component): Any? = (component as C).readInternal()
}

/** A declared property value; an offset adds [value] to what the component had before. */
internal data class PropertyElement(
    val descriptor: ComponentPropertyDescriptor<*, *>,
    val value: Any?,
    val restorePolicy: RestorePolicy,
    val offset: Boolean = false,
) : SwingModifier.Element {
    /**
     * An offset needs Int values on both sides: original 10 and value 5 resolve to 15.
     */
    fun resolve(original: Any?): Any? = if (offset) (original as Int) + (value as Int) else value
}

/** Declares [value] for [descriptor]; a later declaration of the same descriptor wins. */
public fun <C : Component, V> SwingModifier.property(
    descriptor: ComponentPropertyDescriptor<C, V>,
    value: V,
    restorePolicy: RestorePolicy = RestorePolicy.Restore,
): SwingModifier = then(PropertyElement(descriptor, value, restorePolicy))

/** Binds [state] to the node's [type] component under [key] until the node loses the binding. */
internal data class BindingElement<C : Component, S>(
    val type: Class<C>,
    val key: String,
    val state: S,
    val onBind: (C, S) -> Unit,
    val onUnbind: (C, S) -> Unit,
) : SwingModifier.Element {
    fun bind(component: Component) {
        // A binding on the wrong component kind fails on binding, with a message naming both
        // kinds.
        require(type.isInstance(component)) {
            "The $key binding needs a ${type.simpleName}, but it is declared on a ${component.javaClass.simpleName}."
        }
        onBind(type.cast(component), state)
    }

    // No check is needed here: a binding is only unbound after bind accepted the component.
    fun unbind(component: Component) = onUnbind(type.cast(component), state)
}

/** Calls [onBind] when the node's component gets [state] under [key], and [onUnbind] when it loses it. */
public fun <C : Component, S> SwingModifier.binding(
    type: Class<C>,
    key: String,
    state: S,
    onBind: (C, S) -> Unit,
    onUnbind: (C, S) -> Unit,
): SwingModifier = then(BindingElement(type, key, state, onBind, onUnbind))

/** Resolves the composition-bound parts of this chain; this library's elements need none. */
@Composable
public fun SwingModifier.materialize(): SwingModifier = this
