/*
 * Tests layout modifiers. Values declared through SwingModifier (bounds, sizes, visibility,
 * alignment, orientation, layout constraints) are written to the component, and when a modifier
 * drops out of the chain the component returns to what a fresh JLabel holds. The second test
 * covers slot placement, where a ChildPlacement.Slots parent places each child through a
 * SlotAttachment that adds it and returns its own removal, and the refusals for doubled or missing
 * placement.
 */
package org.jetbrains.compose.swing.modifier.layout

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.awt.BorderLayout
import java.awt.ComponentOrientation
import java.awt.Dimension
import java.awt.Rectangle
import javax.swing.JLabel
import javax.swing.JPanel
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import org.jetbrains.compose.swing.layout.ChildPlacement
import org.jetbrains.compose.swing.layout.ParentProtocol
import org.jetbrains.compose.swing.layout.SlotAttachment
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.node.SwingNode
import org.jetbrains.compose.swing.node.compose
import org.jetbrains.compose.swing.node.onEdt

class LayoutModifierTest {
    @Test
    fun declaredValuesReachTheComponentAndAreRestoredWhenDropped() {
        val root = JPanel()
        var declared by mutableStateOf(true)
        val owner = compose(root) {
            // A null layout keeps the declared bounds, since no layout manager resizes the child.
            SwingNode({ JPanel(null) }) {
                SwingNode({ JLabel() }, modifier = if (declared) {
                    SwingModifier.bounds(1, 2, 30, 40).preferredSize(5, 6).maximumSize(null).visible(false)
                        .alignmentX(0.25f).componentOrientation(ComponentOrientation.RIGHT_TO_LEFT)
                } else {
                    // Only x(3) stays declared, so bounds fall back to zeros apart from x:
                    // Rectangle(3, 0, 0, 0).
                    SwingModifier.x(3)
                })
            }
            SwingNode({ JPanel(BorderLayout()) }) {
                // The constraint switches from "North" to "South", so North must be empty
                // afterwards.
                SwingNode({ JLabel() }, modifier = SwingModifier.layoutConstraint(if (declared) "North" else "South"))
            }
        }
        val label = (root.getComponent(0) as JPanel).getComponent(0) as JLabel
        // An untouched JLabel gives the defaults the dropped modifiers must return to.
        val fresh = JLabel()
        assertEquals(Rectangle(1, 2, 30, 40), label.bounds)
        assertEquals(Dimension(5, 6), label.preferredSize)
        assertEquals(false, label.isVisible)
        assertEquals(0.25f, label.alignmentX)
        assertEquals(ComponentOrientation.RIGHT_TO_LEFT, label.componentOrientation)

        onEdt { declared = false; owner.settleNow() }
        assertEquals(Rectangle(3, 0, 0, 0), label.bounds)
        assertEquals(false, label.isPreferredSizeSet)
        assertEquals(true, label.isVisible)
        assertEquals(fresh.alignmentX, label.alignmentX)
        assertEquals(fresh.componentOrientation, label.componentOrientation)
        assertEquals(null, ((root.getComponent(1) as JPanel).layout as BorderLayout).getLayoutComponent("North"))
    }

    @Test
    fun slotsPlaceCreatedChildrenInRegionsAndRefuseWhatCannotBePlaced() {
        val root = JPanel()
        val protocol = ParentProtocol()
        // Adds the child to the NORTH region and returns the lambda that removes it when the child
        // leaves.
        val north = SlotAttachment { host, component ->
            host.add(component, BorderLayout.NORTH)
            ({ host.remove(component) })
        }
        val regions = ChildPlacement.Slots(protocol, listOf("north()"))
        var shown by mutableStateOf(true)
        val owner = compose(root) {
            SwingNode({ JPanel(BorderLayout()) }, childPlacement = regions) {
                if (shown) SwingNode({ JLabel() }, modifier = SwingModifier.slot(protocol, "north", north))
            }
        }
        val panel = root.getComponent(0) as JPanel
        // Yields 1 only if a JLabel occupies the NORTH region.
        assertEquals(1, onEdt { (panel.layout as BorderLayout).getLayoutComponent(BorderLayout.NORTH) }.let { if (it is JLabel) 1 else 0 })
        onEdt { shown = false; owner.settleNow() }
        // Dropping the child ran the removal the attachment returned, leaving the panel empty.
        assertEquals(0, panel.componentCount)

        val twoParents = assertFailsWith<IllegalStateException> {
            // A slot and a layout constraint both place the child, which is refused with a message
            // naming layoutConstraint.
            compose { SwingNode({ JLabel() }, modifier = SwingModifier.slot(protocol, "north", north).layoutConstraint("x")) }
        }
        assertEquals("Component is placed in more than one parent: layoutConstraint", twoParents.message)
        val noAttachment = assertFailsWith<IllegalArgumentException> {
            // Naming a slot without a SlotAttachment is refused with IllegalArgumentException.
            compose { SwingNode({ JLabel() }, modifier = SwingModifier.slot(protocol, "north")) }
        }
        assertEquals(true, noAttachment.message!!.startsWith("A JLabel names the region north without a SlotAttachment"))
    }
}
