package org.jetbrains.compose.swing.node

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import java.awt.Component

/**
 * This private sentinel equals no declared value, not even null, so the first redeclare always
 * reports a change.
 */
private val Undeclared = Any()

/**
 * Mirror of a component property declared from a node's update lambda.
 *
 * It remembers the last declared value, so a recomposition that declares an
 * unchanged value schedules no settlement.
 */
public class MirrorState<V>(initial: V) {
    internal lateinit var reportingOwner: SwingCompositionOwner

    /** The value most recently settled on the component. */
    public var value: V = initial
        private set

    private var initialized = false
    private var lastDeclared: Any? = Undeclared
    private val appliedWrite = AppliedWrite()

    /** Whether the component is being written by this mirror's own settlement right now. */
    public fun isWriting(): Boolean = appliedWrite.isWriting

    /** Runs [block] as a write of this mirror's own, which [isWriting] tells apart from the user's changes. */
    internal fun write(block: () -> Unit): Unit = appliedWrite.write(block)

    /** Whether the owner follows changes made on the component side, as a state-backed node does. */
    internal var subscribed = false
        private set

    public fun subscribe() {
        subscribed = true
    }

    /**
     * Records [value], which the component already shows after a change on its side, runs
     * [onChanged], then settles the owner so the composition sees the change at once.
     */
    public fun report(value: V, onChanged: () -> Unit) {
        this.value = value
        report(onChanged)
    }

    /** Records [value] and returns whether it differs from the previous declaration. */
    public fun redeclare(value: V): Boolean {
        // Values are compared with ==, so a new but equal value counts as unchanged and leaves the
        // initialized flag as it is.
        if (lastDeclared == value) return false
        lastDeclared = value
        initialized = false
        return true
    }

    internal fun <C : Component> settleThrough(
        component: C,
        value: V,
        read: C.() -> V,
        write: C.(V, V) -> Unit,
        onSettled: C.(V) -> Unit,
    ) {
        // Settles at most once per declaration. Redeclare clears the flag, and later calls do
        // nothing until the next change.
        if (!initialized) {
            initialized = true
            report {
                val current = component.read()
                // The component is written, and onSettled called, only when it differs. Value is
                // recorded either way.
                if (current != value) {
                    appliedWrite.write { component.write(current, value) }
                    component.onSettled(value)
                }
                this.value = value
            }
        }
    }
}

@Composable
public fun <V> rememberMirrorState(initial: V): MirrorState<V> =
    remember { MirrorState(initial) }

/**
 * Runs [onChanged], then settles the composition owner that was reporting
 * when the call started.
 */
public fun MirrorState<*>.report(onChanged: () -> Unit) {
    // Read before onChanged, so the owner settled is the one current at entry even if onChanged
    // reassigns it.
    val reportingOwner = reportingOwner
    onChanged()
    reportingOwner.settleNow()
}

private fun interface Settlement<C : Component> {
    fun applyTo(component: C)
}

/**
 * Declares [value] for a mirrored component property.
 *
 * When [value] differs from the last declaration on [mirror], a settlement is
 * scheduled on the node's component: the property is read with [read],
 * written with [write] if it differs, and then [onSettled] is called.
 */
public fun <C : Component, V> SwingNodeUpdater<C>.declare(
    value: V,
    mirror: MirrorState<V>,
    read: C.() -> V,
    write: C.(V) -> Unit,
    onSettled: C.(V) -> Unit = {},
) {
    applyMirror(mirror)
    val pending = if (mirror.redeclare(value)) {
        Settlement<C> { component ->
            mirror.settleThrough(
                component,
                value,
                read,
                { _, written -> write(written) },
                onSettled,
            )
        }
    } else {
        null
    }
    settleWhenDue(pending) { settlement -> settlement.applyTo(this) }
}

/**
 * Like the value-only overload, but [write] also receives the value
 * currently read from the component.
 */
public fun <C : Component, V> SwingNodeUpdater<C>.declare(
    value: V,
    mirror: MirrorState<V>,
    read: C.() -> V,
    write: C.(V, V) -> Unit,
    onSettled: C.(V) -> Unit = {},
) {
    applyMirror(mirror)
    val pending = if (mirror.redeclare(value)) {
        Settlement<C> { component ->
            mirror.settleThrough(component, value, read, write, onSettled)
        }
    } else {
        null
    }
    settleWhenDue(pending) { settlement -> settlement.applyTo(this) }
}

/**
 * Runs [settle] on the node's component whenever [pending] changes and is
 * not null.
 */
public inline fun <C : Component, D> SwingNodeUpdater<C>.settleWhenDue(
    pending: D?,
    crossinline settle: C.(D) -> Unit,
) {
    set(pending) { due ->
        component.run {
            // After an unchanged declaration, pending is null. Set still fires once when the
            // previous value was a settlement, so null is skipped here.
            if (due != null) settle(due)
        }
    }
}
