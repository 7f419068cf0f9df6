package org.jetbrains.compose.swing.node

import java.awt.Component
import java.awt.Container
import java.awt.Rectangle
import javax.swing.JInternalFrame
import javax.swing.SwingUtilities
import org.jetbrains.annotations.VisibleForTesting

/**
 * Where a [Component] sits while it participates in the viewport's content: indexed by
 * position in its host's child host, installed in a region, or claimed without being moved.
 * The leave and park rules reverse the installation from this value alone.
 */
@VisibleForTesting
internal sealed interface Installation {
    /**
     * The region the component sits in, or null if none.
     */
    val region: String?

    /** Whether the component fills a region. */
    val fillsRegion: Boolean

    /** The component leaves [container]; record its vacated area in [batch]. */
    fun leave(component: Component, container: Container, batch: ComponentUpdateBatch)

    /** Take the component out of its parent, surfacing any vacated area. */
    fun park(component: Component)

    /** Release the component's standing; region fillers must vacate their region. */
    fun release(): Installation? = this

    /**
     * Whether [component] still stands in [host] under this installation.
     */
    fun standsByCompositionIn(component: Component, host: Container): Boolean = component.parent === host

    /** Whether [component] has lost its parent. */
    fun displaced(component: Component): Boolean = component.parent == null

    /** The component sits indexed in its host's child host. */
    data object Indexed : Installation {
        override val region: String? get() = null
        override val fillsRegion get() = false
        override fun leave(component: Component, container: Container, batch: ComponentUpdateBatch) {
            val host = container.getChildHost()
            // The bounds are read before the removal, so the area the component covered is still
            // known when it is marked as changed.
            val area = component.bounds
            // An internal frame leaves through its desktop manager, which takes its icon and its selection with it.
            (component as? JInternalFrame)?.let { it.desktopPane?.desktopManager?.closeFrame(it) }
            host.remove(component)
            batch.markChanged(host, area)
        }
        override fun park(component: Component) {
            // A component with no parent has no child host, so parking it does nothing.
            val host = component.parent?.getChildHost() ?: return
            takeOut(host, component, component.bounds)
        }
    }

    /**
     * The component is installed in a region; [uninstall] removes it from there.
     */
    class Region(override val region: String?, private val uninstall: () -> Unit) : Installation {
        override val fillsRegion get() = true
        override fun leave(component: Component, container: Container, batch: ComponentUpdateBatch) {
            // With no parent there is no frame to convert from, so the area stays null.
            val area = component.parent?.let {
                SwingUtilities.convertRectangle(it, component.bounds, container)
            }
            batch.markChanged(container, area)
            uninstall()
        }
        override fun park(component: Component) {
            val parent = component.parent
            val area = component.bounds
            // The parent and bounds are read first because uninstall may clear the component's
            // parent.
            uninstall()
            // A component already without a parent has nothing to take out of, so only the
            // uninstall runs.
            if (parent != null) takeOut(parent, component, area)
        }
        override fun release(): Installation? {
            // A region filler gives up its region on release, and the null result tells the caller
            // that no standing is left.
            uninstall()
            return null
        }
    }

    /**
     * The component is claimed where it stands; this installation never moves it and never
     * reports it as standing in a host or as displaced.
     */
    class Claimed(override val region: String?) : Installation {
        /**
         * A claimed component fills a region only when it was claimed with one.
         */
        override val fillsRegion get() = region != null
        override fun leave(component: Component, container: Container, batch: ComponentUpdateBatch) = Unit
        override fun park(component: Component) = Unit
        /**
         * A claimed component is never reported as standing or displaced, so the rules built on
         * those checks leave it alone.
         */
        override fun standsByCompositionIn(component: Component, host: Container) = false
        override fun displaced(component: Component) = false
    }
}
