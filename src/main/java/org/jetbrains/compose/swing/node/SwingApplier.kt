package org.jetbrains.compose.swing.node

import androidx.compose.runtime.AbstractApplier
import java.awt.Component
import java.awt.Container
import java.awt.Rectangle
import java.lang.reflect.Modifier
import java.util.IdentityHashMap
import javax.swing.JSplitPane
import javax.swing.JTabbedPane
import javax.swing.RootPaneContainer
import org.jetbrains.compose.swing.layout.ChildPlacement

/** Applies the composition's changes to the Swing component tree under [root], then runs [onApplied]. */
@PublishedApi
internal class SwingApplier(
    root: SwingNodeHolder<*>,
    private val onApplied: () -> Unit = {},
) : AbstractApplier<SwingNodeHolder<*>>(root) {
    private val record = ChangeRecord()
    private val claims = ClaimedComponents()
    private val batch = ComponentUpdateBatch()
    private val regions = ChildRegions(record, batch)
    private val childCheck = DeferredChildCheck(::checkOneComponentPerRegion)

    // Top-down only links the child and announces it. Attaching waits for bottom-up, when the
    // child's own subtree is in place.
    override fun insertTopDown(index: Int, instance: SwingNodeHolder<*>) {
        instance.insertedUnder(current)
        record.announceInsert(instance)
    }

    override fun insertBottomUp(index: Int, instance: SwingNodeHolder<*>) {
        val host = current
        host.children.add(index, instance)
        if (instance is ExistingNodeHolder<*, *>) claims.record(instance)
        // Only an instance announced top-down in this change is attached.
        if (record.takeAnnouncedInsert(instance)) {
            instance.attachTo(host, host.component as Container, index, regions)
        }
    }

    override fun remove(index: Int, count: Int) {
        val host = current
        // Each removal shifts the next child into index: remove(2, 3) takes the children first at
        // 2, 3 and 4.
        repeat(count) { detach(host, host.children.removeAt(index)) }
        // A split pane's left component is its first child, whichever leaves.
        if (host.component is JSplitPane) regions.reorder(host)
    }

    /** Takes [child] out of [host]; a claimed child stays, so the children placed in it leave with it. */
    private fun detach(host: SwingNodeHolder<*>, child: SwingNodeHolder<*>) {
        // A claimed child's own children are detached first, since it stays in place.
        if (child.installation is Installation.Claimed) child.children.forEach { detach(child, it) }
        // A freed region sends the host to the one-component-per-region check.
        if (child.installation?.fillsRegion == true) record.recordRegionRestated(host)
        child.installation?.leave(child.component, host.component as Container, batch)
        child.installation = null
        child.release()
    }

    override fun move(from: Int, to: Int, count: Int) {
        val host = current
        // The moved children are recorded before the move, and their host is reordered once at the
        // end.
        host.children.subList(from, from + count).forEach { record.recordRelocated(host, it) }
        host.children.move(from, to, count)
    }

    override fun onClear() {
        // Children are parked, not taken out through leave, when the whole composition clears.
        for (child in root.children) {
            child.installation?.park(child.component)
            child.installation = null
        }
        root.children.clear()
    }

    override fun onEndChanges() {
        // Each host is reordered once, however many moves it saw.
        record.relocated.map { it.first }.distinct().forEach(regions::reorder)
        record.hostsWithRestatedRegions.forEach(childCheck::hold)
        record.hostsWithFilledSlots.forEach(childCheck::hold)
        record.forget()
        // Containers are revalidated before the region check is scheduled and before onApplied
        // runs.
        batch.flush()
        childCheck.schedule()
        onApplied()
    }

    /** A host of regions shows one component in each region once the changes have settled. */
    private fun checkOneComponentPerRegion(host: SwingNodeHolder<*>) {
        if (host.childPlacement !is ChildPlacement.Slots) return
        val filled = host.children.filter { it.installation?.fillsRegion == true }
        // Only the first doubled region is reported.
        val doubled = filled.groupBy { it.installation?.region }.entries.firstOrNull { it.value.size > 1 } ?: return
        error(
            "A ${host.component.declaredName} shows one component in each region, but ${doubled.key} is " +
                "declared by ${doubled.value.size} children at once. Declare one, and put the choice inside it."
        )
    }
}

/** Puts created children in place by their host's [ChildPlacement]. */
internal class ChildRegions(private val record: ChangeRecord, private val batch: ComponentUpdateBatch) {
    fun attachCreated(host: SwingNodeHolder<*>, container: Container, child: CreatedNodeHolder<*>, index: Int) {
        when (val placement = host.childPlacement) {
            ChildPlacement.Indexed -> {
                val target = container.getChildHost()
                // The position counts only indexed siblings: with [Indexed, Region, Indexed]
                // before it, index 3 becomes 2.
                val at = host.children.subList(0, index).count { it.installation === Installation.Indexed }
                target.addIndexed(child.component, child.constraint, at)
                child.installation = Installation.Indexed
                batch.markChanged(target, null)
            }
            is ChildPlacement.Slots -> {
                // A slot of another parent protocol counts as no slot and is refused.
                val slot = child.slot?.takeIf { it.parentProtocol === placement.parentProtocol }
                val attachment = slot?.attachment ?: error(child.noRegionRefusal(container, placement))
                child.installation = Installation.Region(slot.regionName, attachment.install(container, child.component))
                // Restating leaves the current region and attaches again at the same index,
                // reading the child's current slot.
                child.restateRegion = {
                    child.installation?.leave(child.component, container, batch)
                    attachCreated(host, container, child, index)
                }
                record.recordSlotFilled(host)
                batch.markChanged(container, null)
            }
        }
    }

    /**
     * Puts the indexed children of [host] back in the order the composition holds them, keeping the selected
     * tab; an iconified internal frame, which stands in its pane through its icon, stays where it is.
     */
    fun reorder(host: SwingNodeHolder<*>) {
        val target = (host.component as Container).getChildHost()
        // Taken before reordering, because removing and re-adding tabs changes the selection.
        val selectedTab = (target as? JTabbedPane)?.selectedComponent
        host.children.filter { it.installation === Installation.Indexed && it.component.parent === target }
            .forEachIndexed { at, child ->
                if (target.shownAt(at) !== child.component) {
                    target.remove(child.component)
                    target.addIndexed(child.component, child.constraint, at)
                }
            }
        if (selectedTab != null) (target as JTabbedPane).selectedComponent = selectedTab
        batch.markChanged(target, null)
    }

    /** The component this container shows at [at] of its children: a tab, a side of a split pane, or a child. */
    private fun Container.shownAt(at: Int): Component? = when (this) {
        is JTabbedPane -> if (at < tabCount) getComponentAt(at) else null
        is JSplitPane -> if (at == 0) leftComponent else rightComponent
        else -> if (at < componentCount) getComponent(at) else null
    }

    /** Adds [component] at [at]; a split pane's first child is its left one, and the one it displaces goes right. */
    private fun Container.addIndexed(component: Component, constraint: Any?, at: Int) {
        when {
            this is JSplitPane && constraint == null -> {
                // Adding on the left would drop the old left component, so it is moved to the
                // right.
                val displaced = leftComponent.takeIf { at == 0 }
                add(component, if (at == 0) JSplitPane.LEFT else JSplitPane.RIGHT)
                displaced?.let { add(it, JSplitPane.RIGHT) }
            }
            constraint == null -> add(component, at)
            else -> add(component, constraint, at)
        }
    }
}

/** The containers one change batch touched, revalidated and repainted once at its end. */
internal class ComponentUpdateBatch {
    private val changed = IdentityHashMap<Container, Rectangle?>()

    /** Records that [container] changed, over [area] of it, or all of it when [area] is null. */
    fun markChanged(container: Container, area: Rectangle?) {
        // Null means the whole container. Once whole, it stays whole; otherwise areas unite, so
        // (0,0,10,10) and (20,0,5,5) give (0,0,25,10).
        val whole = changed.containsKey(container) && changed[container] == null
        changed[container] = if (whole || area == null) null else changed[container]?.union(area) ?: area
    }

    fun flush() {
        for ((container, area) in changed) {
            container.revalidate()
            if (area == null) container.repaint() else container.repaint(area.x, area.y, area.width, area.height)
        }
        changed.clear()
    }
}

/** The container that indexed children of this one really go into. */
internal fun Container.getChildHost(): Container = (this as? RootPaneContainer)?.contentPane ?: this

/** Takes [component] out of [host] at once, outside any batch, repainting the [area] it covered. */
internal fun takeOut(host: Container, component: Component, area: Rectangle) {
    // Runs at once and is not batched, so the covered area is repainted right away.
    host.remove(component)
    host.revalidate()
    host.repaint(area.x, area.y, area.width, area.height)
}

/** A readable name of this component's kind, for messages. */
internal val Component.declaredName: String
    get() = generateSequence<Class<*>>(javaClass) { it.superclass }
        .first { Modifier.isPublic(it.modifiers) && !it.isAnonymousClass }.simpleName

/** Puts menu elements into a `JMenuBar`, a `JMenu` or a `JPopupMenu` by index. */
@PublishedApi
internal class MenuApplier(root: SwingNodeHolder<*>) : AbstractApplier<SwingNodeHolder<*>>(root) {
    /**
     * Menu elements are added bottom-up only.
     */
    override fun insertTopDown(index: Int, instance: SwingNodeHolder<*>) {}

    override fun insertBottomUp(index: Int, instance: SwingNodeHolder<*>) {
        current.children.add(index, instance)
        (current.component as Container).add(instance.component, index)
    }

    override fun remove(index: Int, count: Int) {
        repeat(count) {
            val child = current.children.removeAt(index)
            (current.component as Container).remove(child.component)
        }
    }

    override fun move(from: Int, to: Int, count: Int) {
        val menu = current.component as Container
        // The moved elements are taken out of the menu first, then added again at their new
        // positions.
        current.children.subList(from, from + count).forEach { menu.remove(it.component) }
        current.children.move(from, to, count)
        // As in MutableList.move, moving forward lands count places earlier: from 0, to 3, count 1
        // lands at 2.
        val first = if (to > from) to - count else to
        current.children.subList(first, first + count).forEachIndexed { i, it -> menu.add(it.component, first + i) }
    }

    override fun onClear() {
        (root.component as Container).removeAll()
        root.children.clear()
    }

    /**
     * Menus are revalidated and repainted once per change batch.
     */
    override fun onEndChanges() {
        val menu = root.component as Container
        menu.revalidate()
        menu.repaint()
    }
}
