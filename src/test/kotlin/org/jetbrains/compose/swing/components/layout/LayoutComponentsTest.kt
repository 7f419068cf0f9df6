/*
 * Checks the layout containers the library composes (a GridBag panel, a toolbar separator, a
 * scroll pane with its viewport, headers, corner and scrollbar, a scroll state, and split and
 * tabbed panes) by composing each into a plain JPanel or JFrame and reading the Swing tree back.
 * Each test first asserts the initial components. It then writes Compose state inside onEdt and
 * calls owner.settleNow() in the same block, so the recomposition has been applied before the next
 * assertion reads Swing. Several assertSame checks require existing Swing objects (layout manager,
 * scrollbar) to be updated in place rather than replaced.
 */
package org.jetbrains.compose.swing.components.layout

import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.awt.Dimension
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import javax.swing.BorderFactory
import javax.swing.JFrame
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.JSplitPane
import javax.swing.JTabbedPane
import javax.swing.JTable
import javax.swing.JToolBar
import javax.swing.ScrollPaneConstants.LOWER_LEFT_CORNER
import javax.swing.ScrollPaneConstants.UPPER_LEFT_CORNER
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNull
import kotlin.test.assertSame
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.layout.layoutConstraint
import org.jetbrains.compose.swing.modifier.layout.preferredSize
import org.jetbrains.compose.swing.node.SwingNode
import org.jetbrains.compose.swing.node.compose
import org.jetbrains.compose.swing.node.onEdt

class LayoutComponentsTest {
    private fun label(root: java.awt.Container) = root.getComponent(0) as JLabel

    @Test
    fun panelKeepsItsGridBagLayoutAndPassesEachConstraint() {
        val root = JPanel()
        var column by mutableStateOf(2)
        val owner = compose(root) {
            Panel(layout = PanelLayout.GridBag) {
                // The constraints object is rebuilt on each composition from the current column,
                // so the only way the new gridx can reach the child is through the panel's
                // existing GridBagLayout.
                SwingNode({ JLabel() }, modifier = SwingModifier.layoutConstraint(GridBagConstraints().apply { gridx = column }))
            }
        }
        val panel = root.getComponent(0) as JPanel
        // GridBagLayout.getConstraints hands back a copy of what the layout stores for the child,
        // so gridx here is what the layout itself will use.
        val layout = panel.layout as GridBagLayout
        assertEquals(2, layout.getConstraints(panel.getComponent(0)).gridx)
        onEdt { column = 4; owner.settleNow() }
        // Same layout instance after the change: the panel kept its GridBagLayout and only the
        // child's constraints were replaced, from gridx 2 to 4.
        assertSame(layout, panel.layout)
        assertEquals(4, layout.getConstraints(panel.getComponent(0)).gridx)
    }

    @Test
    fun toolBarSeparatorKeepsItsSizeWhenTheSizeIsDropped() {
        val root = JPanel()
        var sized by mutableStateOf(true)
        val owner = compose(root) {
            // The size switches from Dimension(7, 9) to null; the test expects null to leave the
            // last applied size on the separator rather than clearing it.
            SwingNode({ JToolBar() }) { ToolBarSeparator(size = if (sized) Dimension(7, 9) else null) }
        }
        val separator = (root.getComponent(0) as JToolBar).getComponent(0) as JToolBar.Separator
        assertEquals(Dimension(7, 9), separator.separatorSize)
        onEdt { sized = false; owner.settleNow() }
        assertEquals(Dimension(7, 9), separator.separatorSize)
    }

    @Test
    fun scrollPanePutsEachPartInPlaceAndBackWhenItLeaves() {
        val root = JPanel()
        val border = BorderFactory.createEmptyBorder(1, 2, 3, 4)
        var unit by mutableStateOf(5)
        var viewport by mutableStateOf(true)
        val owner = compose(root) {
            ScrollPane(
                verticalScrollbar = JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                horizontalScrollbar = JScrollPane.HORIZONTAL_SCROLLBAR_NEVER,
                viewportBorder = if (viewport) border else null,
                wheelScrollingEnabled = false,
            ) {
                // Viewport is declared only while viewport is true, so flipping that flag removes
                // both the viewport's view and the increments it set on the vertical scrollbar.
                if (viewport) Viewport(unitIncrement = unit, blockIncrement = 40) { SwingNode({ JLabel("view") }) }
                SwingNode({ JLabel("row") }, modifier = SwingModifier.rowHeader())
                SwingNode({ JLabel("column") }, modifier = SwingModifier.columnHeader())
                // The same flag moves the corner key from UPPER_LEFT_CORNER to LOWER_LEFT_CORNER,
                // so the label must leave one corner and occupy the other within one
                // recomposition.
                SwingNode({ JLabel("corner") }, modifier = SwingModifier.corner(if (viewport) UPPER_LEFT_CORNER else LOWER_LEFT_CORNER))
                // VerticalScrollbar configures the pane's own vertical bar; its preferredSize(11,
                // 12) is read back from pane.verticalScrollBar.
                VerticalScrollbar(SwingModifier.preferredSize(11, 12))
            }
        }
        val pane = root.getComponent(0) as JScrollPane
        val bar = pane.verticalScrollBar
        // The increments of a fresh JScrollPane's vertical bar are the baseline that the bar must
        // return to once the Viewport that set 5 and 40 leaves.
        val before = JScrollPane().verticalScrollBar.let { it.unitIncrement to it.blockIncrement }
        assertEquals(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, pane.verticalScrollBarPolicy)
        assertEquals(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER, pane.horizontalScrollBarPolicy)
        assertSame(border, pane.viewportBorder)
        assertEquals(false, pane.isWheelScrollingEnabled)
        assertEquals("view", (pane.viewport.view as JLabel).text)
        assertEquals("row", (pane.rowHeader.view as JLabel).text)
        assertEquals("column", (pane.columnHeader.view as JLabel).text)
        assertEquals("corner", (pane.getCorner(UPPER_LEFT_CORNER) as JLabel).text)
        assertEquals(5 to 40, bar.unitIncrement to bar.blockIncrement)
        assertEquals(Dimension(11, 12), bar.preferredSize)

        onEdt { unit = 7; owner.settleNow() }
        assertEquals(7, bar.unitIncrement)
        // One recomposition drops the Viewport and its view, clears the viewport border to null,
        // and moves the corner; the bar's increments fall back to the fresh-pane pair.
        onEdt { viewport = false; owner.settleNow() }
        assertNull(pane.viewport.view)
        assertNull(pane.viewportBorder)
        assertNull(pane.getCorner(UPPER_LEFT_CORNER))
        assertEquals("corner", (pane.getCorner(LOWER_LEFT_CORNER) as JLabel).text)
        assertEquals(before, bar.unitIncrement to bar.blockIncrement)
        // The vertical bar is still the same object, so leaving restored its values rather than
        // installing a new scrollbar.
        assertSame(bar, pane.verticalScrollBar)

        // A child with no region modifier and no Viewport is refused during composition with
        // IllegalStateException rather than being added as an indexed child.
        val refusal = assertFailsWith<IllegalStateException> { compose { ScrollPane { SwingNode({ JLabel() }) } } }
        assertEquals(
            "A JScrollPane holds each child in one of its own regions rather than as an indexed child, so every " +
                "child must declare which region it fills. The JLabel declared here names none. Name the region " +
                "it fills through rowHeader(), columnHeader(), corner(key).",
            refusal.message,
        )
    }

    @Test
    fun scrollStatePlacesTheViewportAndFollowsTheUser() {
        // A real JFrame is used so pack() gives the 100x100 pane and its 100-row table real sizes,
        // letting the viewport scroll to y 300 and beyond.
        val frame = JFrame()
        var state: ScrollState? = null
        var other by mutableStateOf<ScrollState?>(null)
        val owner = compose(frame) {
            // The remembered state starts the viewport at y 300, which the first assertion reads
            // after packing.
            state = rememberScrollState(0, 300)
            // While other is null the remembered state drives the pane; assigning other swaps a
            // different ScrollState object in.
            ScrollPane(modifier = SwingModifier.preferredSize(100, 100), state = other ?: state!!) {
                Viewport { SwingNode({ JTable(100, 1) }) }
            }
        }
        onEdt { frame.pack() }
        val pane = frame.contentPane.getComponent(0) as JScrollPane
        assertEquals(300, onEdt { pane.viewport.viewPosition.y })
        // Moving the scrollbar stands for the user; the remembered state's y must read 500 without
        // any settleNow.
        onEdt { pane.verticalScrollBar.value = 500 }
        assertEquals(500, state!!.y)
        assertEquals(12, pane.verticalScrollBar.getUnitIncrement(1)) // the table's own: to its next row at 512
        // Swapping in a new ScrollState(0, 600) moves the viewport to y 600 in the recomposition.
        onEdt { other = ScrollState(0, 600); owner.settleNow() }
        assertEquals(600, onEdt { pane.viewport.viewPosition.y })
        onEdt { frame.dispose() }
    }

    @Test
    fun splitAndTabbedPanesPlaceTheirChildrenAndFollowTheComposition() {
        val root = JPanel()
        var names by mutableStateOf(listOf("B"))
        val owner = compose(root) {
            // key(it) ties each label to its name, so reordering the names moves the existing
            // components instead of rewriting their texts.
            SplitPane { names.forEach { key(it) { SwingNode({ JLabel(it) }) } } }
            TabbedPane { names.forEach { key(it) { SwingNode({ JLabel().apply { name = it } }) } } }
        }
        val split = root.getComponent(0) as JSplitPane
        val tabs = root.getComponent(1) as JTabbedPane
        fun titles() = onEdt { (0 until tabs.tabCount).map(tabs::getTitleAt) }
        // Left and right components read as text, with null for an empty side.
        fun sides() = listOf(split.leftComponent, split.rightComponent).map { (it as JLabel?)?.text }
        // Going from ["B"] to ["A", "B"] inserts A before B, so A lands on the left side and in
        // the first tab.
        onEdt { names = listOf("A", "B"); owner.settleNow() }
        assertEquals(listOf("A", "B"), sides())
        assertEquals(listOf("A", "B"), titles())
        // Tab 1 is B before the reorder; after ["B", "A"], B sits at index 0 and must still be the
        // selected component, so the selection follows the component rather than the index.
        onEdt { tabs.selectedIndex = 1; names = listOf("B", "A"); owner.settleNow() }
        assertEquals(listOf("B", "A"), sides())
        assertEquals(listOf("B", "A"), titles())
        assertEquals("B", tabs.selectedComponent.name)
        // Removing B leaves only A on the left and an empty right side.
        onEdt { names = listOf("A"); owner.settleNow() }
        assertEquals(listOf("A", null), sides())
    }
}
