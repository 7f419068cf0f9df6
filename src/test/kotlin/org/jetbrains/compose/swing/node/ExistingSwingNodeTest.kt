/*
 * Tests ExistingSwingNode, which configures a component the parent already holds (here the
 * JScrollPane's own vertical scrollbar, picked by the lambda) rather than creating and adding one.
 * Modifiers and update blocks apply to the claimed bar. When the declaration leaves, the bar stays
 * in its pane with its declared values undone, and two simultaneous claims of one component are
 * refused.
 */
package org.jetbrains.compose.swing.node

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.awt.Dimension
import javax.swing.JPanel
import javax.swing.JScrollBar
import javax.swing.JScrollPane
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertSame
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.layout.location
import org.jetbrains.compose.swing.modifier.layout.preferredSize
import org.jetbrains.compose.swing.modifier.layout.rawParentProtocol
import org.jetbrains.compose.swing.modifier.layout.slot
import org.jetbrains.compose.swing.modifier.layout.x

class ExistingSwingNodeTest {
    @Test
    fun configuresTheClaimedComponentWhereItStands() {
        val root = JPanel()
        var phase by mutableStateOf(0)
        val owner = compose(root) {
            SwingNode({ JScrollPane() }) {
                // Phase 0 declares size and location, phase 1 drops the declaration, phase 2
                // declares it again with only x(5).
                if (phase != 1) {
                    ExistingSwingNode<JScrollPane, JScrollBar>(
                        { it.verticalScrollBar },
                        modifier = if (phase == 0) SwingModifier.preferredSize(20, 30).location(50, 60) else SwingModifier.x(5),
                        update = { set(7) { component.unitIncrement = it } },
                    )
                }
            }
        }
        val pane = root.getComponent(0) as JScrollPane
        val bar = pane.verticalScrollBar
        assertEquals(7, bar.unitIncrement)
        assertEquals(Dimension(20, 30), bar.preferredSize)

        // Dropping the declaration leaves the same bar in the same pane and clears its declared
        // preferred size.
        onEdt { phase = 1; owner.settleNow() }
        assertSame(bar, pane.verticalScrollBar)
        assertSame(pane, bar.parent)
        assertEquals(false, bar.isPreferredSizeSet)
        onEdt { phase = 2; owner.settleNow() }
        assertEquals(5, bar.x)
    }

    @Test
    fun refusesTwoClaimsOfOneComponent() {
        // Declares the same scrollbar twice in one pass and returns the refusal's message.
        fun refusal(modifier: SwingModifier) = assertFailsWith<IllegalStateException> {
            compose {
                SwingNode({ JScrollPane() }) {
                    repeat(2) { ExistingSwingNode<JScrollPane, JScrollBar>({ it.verticalScrollBar }, modifier) }
                }
            }
        }.message
        assertEquals(
            "A JScrollBar is declared twice at once in one JScrollPane, and both declarations would " +
                "configure it. Declare one, and put the choice inside it.",
            refusal(SwingModifier),
        )
        // With a slot modifier named "V", the refusal names V rather than the component type.
        assertEquals(true, refusal(SwingModifier.slot(rawParentProtocol, "V"))!!.startsWith("V is declared twice"))
    }
}
