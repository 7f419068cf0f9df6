package org.jetbrains.compose.swing.components.layout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import javax.swing.JScrollPane
import org.jetbrains.compose.swing.layout.ChildPlacement
import org.jetbrains.compose.swing.layout.ParentProtocol
import org.jetbrains.compose.swing.layout.SlotAttachment
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.layout.slot
import org.jetbrains.compose.swing.node.FactoryNode

/** The one protocol of a scroll pane's regions. */
private val scrollPaneProtocol = ParentProtocol()

/** A scroll pane places each created child in a region: its row header, its column header or a corner. */
internal val scrollPaneRegions: ChildPlacement =
    ChildPlacement.Slots(scrollPaneProtocol, listOf("rowHeader()", "columnHeader()", "corner(key)"))

/**
 * Attaches the component as the row header. The returned function clears the header when the child
 * leaves.
 */
private val rowHeaderAttachment = SlotAttachment { host, component ->
    (host as JScrollPane).setRowHeaderView(component)
    ({ host.setRowHeaderView(null) })
}

private val columnHeaderAttachment = SlotAttachment { host, component ->
    (host as JScrollPane).setColumnHeaderView(component)
    ({ host.setColumnHeaderView(null) })
}

/** The [ScrollPaneScope] of one scroll pane, which [pane] holds while it is composed. */
internal class ScrollPaneScopeImpl : ScrollPaneScope {
    /**
     * Null outside composition. While it is null, declare writes nothing.
     */
    var pane: JScrollPane? = null

    /** The unit and block increments of the vertical and horizontal bars before any declaration. */
    private var undeclared: List<Pair<Int, Int>>? = null

    /** The increments declared last; only those declared now or then are written. */
    private var declared = ScrollIncrements.None

    @Composable
    fun Content(content: @Composable ScrollPaneScope.() -> Unit) {
        // Keyed on this scope, so the effect runs once for each scope instance.
        DisposableEffect(this, ScrollPaneScopeImplContentEffect(this))
        content()
    }

    /**
     * Writes the declared [increments] to both scroll bars of the pane; one declared before and not now goes back
     * to what was there, and one never declared is left to the view.
     */
    fun declare(increments: ScrollIncrements) {
        // Without a pane the function returns before updating declared, so the next call still
        // compares against the older declaration.
        val bars = pane?.let { listOf(it.verticalScrollBar, it.horizontalScrollBar) } ?: return
        // The bars' own increments are captured only at the first declaration. A later revert
        // therefore restores those values, never an earlier declared one.
        val before = undeclared ?: bars.map { it.unitIncrement to it.blockIncrement }.also { undeclared = it }
        bars.forEachIndexed { i, bar ->
            if (increments.unitIncrement != null || declared.unitIncrement != null) {
                // Example: the vertical unit increment starts at 1, a declaration of 16 writes 16,
                // and a later declaration of null writes 1 back.
                bar.unitIncrement = increments.unitIncrement ?: before[i].first
            }
            if (increments.blockIncrement != null || declared.blockIncrement != null) {
                bar.blockIncrement = increments.blockIncrement ?: before[i].second
            }
        }
        // Recorded after writing, so the next call knows which settings to revert.
        declared = increments
    }

    @Composable
    override fun Viewport(
        modifier: SwingModifier,
        unitIncrement: Int?,
        blockIncrement: Int?,
        content: @Composable () -> Unit,
    ) {
        // The holder factory is remembered so the viewport node is not recreated on recomposition.
        FactoryNode(
            remember { ScrollPaneScopeImplViewportHolderFactory("Viewport", ScrollPaneScopeImplViewport) },
            modifier,
            update = {
                set(ChildPlacement.Indexed, ScrollPaneScopeImplViewportPlacement)
                set(ScrollIncrements.of(unitIncrement, blockIncrement), ScrollPaneScopeImplIncrementsSetter(this@ScrollPaneScopeImpl))
            },
            content = content,
        )
        // Keyed on this scope, so disposal runs when the viewport leaves or the scope changes.
        DisposableEffect(this) { ScrollPaneScopeImplViewportDisposable(this@ScrollPaneScopeImpl) }
    }

    @Composable
    override fun VerticalScrollbar(modifier: SwingModifier) {
        FactoryNode(
            remember { ScrollPaneScopeImplScrollbarHolderFactory(ScrollPaneScopeImplVerticalScrollbar) },
            modifier,
            ScrollPaneScopeImplScrollbarPart,
        )
    }

    @Composable
    override fun HorizontalScrollbar(modifier: SwingModifier) {
        FactoryNode(
            remember { ScrollPaneScopeImplScrollbarHolderFactory(ScrollPaneScopeImplHorizontalScrollbar) },
            modifier,
            ScrollPaneScopeImplScrollbarPart,
        )
    }

    /**
     * The slot name must match the "rowHeader()" entry that scrollPaneRegions lists.
     */
    override fun SwingModifier.rowHeader(): SwingModifier =
        slot(scrollPaneProtocol, "rowHeader", rowHeaderAttachment)

    /**
     * The slot name must match the "columnHeader()" entry.
     */
    override fun SwingModifier.columnHeader(): SwingModifier =
        slot(scrollPaneProtocol, "columnHeader", columnHeaderAttachment)

    /**
     * The corner key is both the slot name and the key passed to setCorner. The detach closure
     * captures it, so it clears the same corner it filled.
     */
    override fun SwingModifier.corner(corner: String): SwingModifier =
        slot(scrollPaneProtocol, corner, SlotAttachment { host, component ->
            (host as JScrollPane).setCorner(corner, component)
            ({ host.setCorner(corner, null) })
        })
}
