package org.jetbrains.compose.swing.node

import androidx.compose.runtime.ComposeNodeLifecycleCallback
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.Updater
import java.awt.Component
import java.awt.Container
import org.jetbrains.compose.swing.layout.ChildPlacement
import org.jetbrains.compose.swing.layout.ParentElement
import org.jetbrains.compose.swing.modifier.AppliedProperty
import org.jetbrains.compose.swing.modifier.BindingElement
import org.jetbrains.compose.swing.modifier.RestorePolicy
import org.jetbrains.compose.swing.modifier.layout.SlotElement
import org.jetbrains.compose.swing.modifier.layout.layoutDeclarations

/** One Swing component of the composition, with what the composition has declared about it. */
public abstract class SwingNodeHolder<T : Component> : ComposeNodeLifecycleCallback {
    public abstract val component: T

    /**
     * Indexed until set, the same default SwingNode passes.
     */
    private var placement: ChildPlacement = ChildPlacement.Indexed

    /** How this node places the children declared in its content. */
    public val childPlacement: ChildPlacement get() = placement

    public fun setChildPlacement(placement: ChildPlacement) {
        this.placement = placement
    }

    internal var awaitingAttachment = false
    internal var installation: Installation? = null
    internal val children = mutableListOf<SwingNodeHolder<*>>()
    /**
     * Keyed by property name. Each entry keeps the value the component had before, for restoring
     * on release.
     */
    internal val appliedProperties = HashMap<String, AppliedProperty>()
    /**
     * Keyed by name. Each binding is unbound from the component on release.
     */
    internal val bindings = HashMap<String, BindingElement<*, *>>()
    internal var slot: SlotElement? = null
    internal var constraint: Any? = null

    /** Moves the component to the region its changed slot names; set while it stands in a region. */
    internal var restateRegion: () -> Unit = {}
    /**
     * Release can be reached more than once, through onRelease and direct calls. Every call after
     * the first does nothing.
     */
    private var released = false

    /** Called when the node is inserted under [parent], before its update and its own children. */
    internal abstract fun insertedUnder(parent: SwingNodeHolder<*>)

    /** Puts the component in place under [host], once its update and its children have run. */
    internal abstract fun attachTo(host: SwingNodeHolder<*>, container: Container, index: Int, regions: ChildRegions)

    internal abstract fun noRegionRefusal(host: Container, placement: ChildPlacement): String

    internal abstract fun checkDeclaredPlacement(slot: SlotElement?, parentDeclarations: List<ParentElement>)

    /** Gives up the node's standing, declared properties and bindings once it leaves the composition for good. */
    internal open fun release() {
        if (released) return
        released = true
        installation = installation?.release()
        for (applied in appliedProperties.values) {
            // Properties with RestorePolicy.None keep the value the composition last wrote. The
            // others get their original value back.
            if (applied.element.restorePolicy != RestorePolicy.None) applied.element.descriptor.write(component, applied.original)
        }
        appliedProperties.clear()
        // Layout declarations are keyed by component, so they are dropped with it.
        layoutDeclarations.remove(component)
        bindings.values.forEach { it.unbind(component) }
        bindings.clear()
    }

    override fun onRelease(): Unit = release()
    /**
     * Reuse and deactivation keep everything. Only release gives the node's standing up.
     */
    override fun onReuse() {}
    override fun onDeactivate() {}
}

/** The receiver of a node's `update`: writes values to the node whenever they change. */
public class SwingNodeUpdater<T : Component> @PublishedApi internal constructor(
    private val updater: Updater<SwingNodeHolder<T>>,
) {
    /**
     * Filled by applyCompositionLocalMap before update runs. While it is null, applyMirror fails.
     */
    internal var compositionLocalMap: CompositionLocalMap? = null

    /** Runs [block] on the node when [value] differs from the one it was last given (and on insertion). */
    public fun <V> set(value: V, block: SwingNodeHolder<T>.(V) -> Unit): Unit = updater.set(value, block)

    /** Points [mirror]'s reports at the composition owner of this node. */
    internal fun applyMirror(mirror: MirrorState<*>) {
        // Throws IllegalStateException when no map was applied or no owner is provided above the
        // node.
        mirror.reportingOwner = checkNotNull(compositionLocalMap?.get(LocalSwingCompositionOwner)) {
            "A mirrored property is declared outside a composition owned by SwingCompositionOwner."
        }
    }
}

/** A component that a [P] parent already holds, claimed through [claim] instead of created. */
@PublishedApi
internal class ExistingNodeHolder<P : Component, T : Component>(
    private val type: Class<P>,
    private val childType: Class<T>,
    val declaringCall: String? = null,
    private val claim: (P) -> Component,
) : SwingNodeHolder<T>() {
    /**
     * Null until insertedUnder runs. Reading component before then throws IllegalStateException.
     */
    private var claimed: T? = null
    override val component: T get() = checkNotNull(claimed) { "${childType.simpleName} is not claimed yet" }
    /**
     * Set in insertedUnder, together with claimed.
     */
    lateinit var parentComponent: Component
    /**
     * Runs after the base release, so properties are restored and bindings undone before it.
     */
    var releaseBlock: () -> Unit = {}

    /**
     * Built anew on each read from the current slot. It is null when no slot is declared.
     */
    val declaredSlot: DeclaredSlot?
        get() = slot?.let { DeclaredSlot(it.parentProtocol, it.attachment, it.regionName) }

    override fun insertedUnder(parent: SwingNodeHolder<*>) {
        val host = parent.component
        val call = declaringCall ?: "ExistingSwingNode"
        // Fails with IllegalArgumentException, naming the declaring call, when the parent is of
        // the wrong type.
        require(type.isInstance(host)) {
            "$call claims a child of a ${type.simpleName}, but it is declared in a ${host.declaredName}."
        }
        // The claim runs on each insertion against the parent's current component.
        val child = claim(type.cast(host))
        require(childType.isInstance(child)) {
            "$call claims a ${childType.simpleName}, but its ${host.declaredName} holds a ${child.declaredName} there."
        }
        parentComponent = host
        claimed = childType.cast(child)
    }

    /** A claimed component stays where its parent put it, in the region its slot names, if any. */
    override fun attachTo(host: SwingNodeHolder<*>, container: Container, index: Int, regions: ChildRegions) {
        // Nothing is added to the container: index and regions do not matter for a claimed
        // component.
        installation = Installation.Claimed(declaredSlot?.name)
    }

    override fun noRegionRefusal(host: Container, placement: ChildPlacement): String =
        "A ${component.declaredName} claimed in a ${host.declaredName} stands where its parent put it. " +
            placement.throughRegionCalls("Name the region it stands in")

    /** A slot of a claimed component only names the region it already stands in. */
    override fun checkDeclaredPlacement(slot: SlotElement?, parentDeclarations: List<ParentElement>) {}

    override fun release() {
        // Base release first, so releaseBlock sees the component with its original properties
        // back.
        super.release()
        releaseBlock()
    }
}
