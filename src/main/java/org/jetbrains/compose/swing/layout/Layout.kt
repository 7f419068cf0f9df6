package org.jetbrains.compose.swing.layout

import java.awt.Component
import java.awt.Container
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.layout.rawParentProtocol

/** Keeps the members of an outer layout scope out of nested content lambdas. */
@DslMarker
public annotation class LayoutScopeMarker

/** Identifies one kind of parent; declarations of a component are checked to name one parent kind. */
public class ParentProtocol

/** Installs a created component in one region of its parent, and returns what takes it out again. */
public fun interface SlotAttachment {
    /**
     * The returned function undoes this install when the component leaves its region.
     */
    public fun install(host: Container, component: Component): () -> Unit
}

/** A modifier element that its parent reads rather than the component itself. */
public interface ParentElement : SwingModifier.Element {
    public val parentProtocol: ParentProtocol
    public val name: String
    /**
     * Keyed by parameter name; a null entry was not declared.
     */
    public val declaredValues: Map<String, Any?>
}

/** A parent element that names the region of the parent a component fills. */
public interface ParentSlotElement : ParentElement

/** How a host places the children declared in its content. */
public sealed class ChildPlacement {
    /** Ends a refusal by telling which calls name a region of this placement. */
    public abstract fun throughRegionCalls(prefix: String): String

    /** Children go into the host's child host by index, in declaration order. */
    public object Indexed : ChildPlacement() {
        /**
         * Indexed placement names no regions: "x" gives "x."
         */
        override fun throughRegionCalls(prefix: String): String = "$prefix."
    }

    /** Each child fills a region named through [regionCalls], all of one [parentProtocol]. */
    public class Slots(
        public val parentProtocol: ParentProtocol,
        private val regionCalls: List<String>,
    ) : ChildPlacement() {
        /**
         * Example: with ["north()", "south()"], "x" gives "x through north(), south()."
         */
        override fun throughRegionCalls(prefix: String): String =
            "$prefix through ${regionCalls.joinToString(", ")}."
    }
}

/**
 * Absolute bounds, a location ([positionOnly]), or an offset ([xDelta], [yDelta]) of a component
 * whose parent lays out nothing itself.
 */
public data class BoundsElement(
    val x: Int? = null,
    val y: Int? = null,
    val width: Int? = null,
    val height: Int? = null,
    val positionOnly: Boolean = false,
    val xDelta: Int? = null,
    val yDelta: Int? = null,
) : ParentElement {
    /**
     * Bounds belong to the raw parent protocol, as layout constraints do.
     */
    override val parentProtocol: ParentProtocol get() = rawParentProtocol
    override val name: String get() = "bounds"
    override val declaredValues: Map<String, Any?>
        get() = mapOf("x" to x, "y" to y, "width" to width, "height" to height, "xDelta" to xDelta, "yDelta" to yDelta)
}
