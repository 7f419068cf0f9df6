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
import org.jetbrains.compose.swing.modifier.layout.preferredSize

class ExistingSwingNodeTest {
    @Test
    fun configuresTheClaimedComponentWhereItStands() {
        val root = JPanel()
        var shown by mutableStateOf(true)
        val owner = compose(root) {
            SwingNode({ JScrollPane() }) {
                if (shown) {
                    ExistingSwingNode<JScrollPane, JScrollBar>(
                        { it.verticalScrollBar },
                        modifier = SwingModifier.preferredSize(20, 30),
                        update = { set(7) { component.unitIncrement = it } },
                    )
                }
            }
        }
        val pane = root.getComponent(0) as JScrollPane
        val bar = pane.verticalScrollBar
        assertEquals(7, bar.unitIncrement)
        assertEquals(Dimension(20, 30), bar.preferredSize)

        onEdt { shown = false; owner.settleNow() }
        assertSame(bar, pane.verticalScrollBar)
        assertSame(pane, bar.parent)
        assertEquals(false, bar.isPreferredSizeSet)
    }

    @Test
    fun refusesTwoClaimsOfOneComponent() {
        val failure = assertFailsWith<IllegalStateException> {
            compose {
                SwingNode({ JScrollPane() }) {
                    repeat(2) { ExistingSwingNode<JScrollPane, JScrollBar>({ it.verticalScrollBar }) }
                }
            }
        }
        assertEquals(
            "A JScrollBar is declared twice at once in one JScrollPane, and both declarations would " +
                "configure it. Declare one, and put the choice inside it.",
            failure.message,
        )
    }
}
