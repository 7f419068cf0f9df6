/*
 * Tests MirrorState, which sits between a declared value and a component property. declare writes
 * to the component only when the value differs from what the mirror holds, and report records a
 * user change and settles the recomposition it causes before returning.
 */
package org.jetbrains.compose.swing.node

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTextField
import kotlin.test.Test
import kotlin.test.assertEquals

class MirrorStateTest {
    @Test
    fun writesOnlyWhatDiffersAndSettlesReportsAtOnce() {
        val root = JPanel()
        val mirror = MirrorState("")
        var declared by mutableStateOf("a")
        val writingSeen = mutableListOf<Boolean>()
        val owner = compose(root) {
            SwingNode({ JTextField() }, update = {
                declare(declared, mirror, read = { text }, write = { writingSeen += mirror.isWriting(); text = it })
            })
            SwingNode({ JLabel() }, update = { set(declared) { component.text = it } })
        }
        val field = root.getComponent(0) as JTextField
        val label = root.getComponent(1) as JLabel
        assertEquals("a", field.text)
        assertEquals(listOf(true), writingSeen)
        assertEquals(false, mirror.isWriting())

        val shownAfterReport = onEdt {
            field.text = "b"
            // The field already shows "b", so no write follows, and the label shows "b" as soon as
            // report returns.
            mirror.report("b") { declared = "b" }
            label.text
        }
        assertEquals("b", shownAfterReport)
        assertEquals("b", mirror.value)
        assertEquals(listOf(true), writingSeen)

        // "c" differs from the mirror's "b", so exactly one more write reaches the field.
        onEdt { declared = "c"; owner.settleNow() }
        assertEquals("c", field.text)
        assertEquals(listOf(true, true), writingSeen)
    }
}
