/*
 * Checks that a SwingNode's children follow a keyed list and their update blocks follow state,
 * both in one recomposition.
 */
package org.jetbrains.compose.swing.node

import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import javax.swing.JLabel
import javax.swing.JPanel
import kotlin.test.Test
import kotlin.test.assertEquals

class SwingNodeTest {
    @Test
    fun childrenAndPropertiesFollowTheComposition() {
        val root = JPanel()
        val items = mutableStateListOf("a", "b", "c")
        var suffix by mutableStateOf("1")
        val owner = compose(root) {
            SwingNode({ JPanel() }) {
                // key(item) ties each label to its item, so reordering moves labels instead of
                // rewriting texts.
                for (item in items) key(item) {
                    SwingNode({ JLabel() }, update = { set(item + suffix) { component.text = it } })
                }
            }
        }
        val panel = root.getComponent(0) as JPanel
        fun texts() = onEdt { panel.components.map { (it as JLabel).text } }
        assertEquals(listOf("a1", "b1", "c1"), texts())

        // From a, b, c: removing b gives a, c; adding d gives a, c, d; reversing gives d, c, a;
        // suffix 2 makes d2, c2, a2.
        onEdt {
            items.removeAt(1)
            items.add("d")
            items.reverse()
            suffix = "2"
            owner.settleNow()
        }
        assertEquals(listOf("d2", "c2", "a2"), texts())
        // The panel is left invalid after the child changes, so a layout pass is still due.
        assertEquals(false, onEdt { panel.isValid })
    }
}
