package org.jetbrains.compose.swing.components.layout

import java.awt.Container
import java.awt.GridBagLayout
import java.awt.LayoutManager
import org.jetbrains.compose.swing.node.SwingNodeUpdater

/**
 * Sealed, so every layout is declared here, and each one installs itself through installManager.
 */
public sealed class PanelLayout {
    /** Installs this layout on the container of the node being updated. */
    @PublishedApi
    internal abstract fun SwingNodeUpdater<*>.install()

    /**
     * GridBag needs no further settings, so update stays empty.
     */
    public object GridBag : PanelLayout() {
        override fun SwingNodeUpdater<*>.install() {
            installManager<GridBagLayout>(create = { GridBagLayout() })
        }
    }

    // Replaces the container's layout manager only when its class differs from L, then passes the manager to update.
    @PublishedApi
    internal inline fun <reified L : LayoutManager> SwingNodeUpdater<*>.installManager(
        crossinline create: (Container) -> L,
        crossinline update: Container.(L) -> Unit = {},
    ) {
        set(this@PanelLayout) {
            // The updater is star-projected, so the component is treated as a plain Container.
            with(component as Container) {
                // Comparing exact classes means a subclass of L is still replaced, and an L that
                // is already installed keeps its state.
                if (layout?.javaClass != L::class.java) {
                    // create receives the container, for managers that are built for a particular
                    // target.
                    layout = create(this)
                    // Revalidated so the children are laid out again under the new manager.
                    revalidate()
                }
                // Update runs on every pass, even when the manager was kept, so its settings
                // follow the current parameters.
                update(layout as L)
            }
        }
    }
}
