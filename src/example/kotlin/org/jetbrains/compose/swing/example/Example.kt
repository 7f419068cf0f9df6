package org.jetbrains.compose.swing.example

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import java.awt.Dimension
import javax.swing.JButton
import javax.swing.JLabel
import javax.swing.JMenu
import javax.swing.JMenuItem
import javax.swing.JPanel
import org.jetbrains.compose.swing.node.MenuNode
import org.jetbrains.compose.swing.node.SwingNode
import org.jetbrains.compose.swing.window.MenuBar
import org.jetbrains.compose.swing.window.Window
import org.jetbrains.compose.swing.window.application
import org.jetbrains.compose.swing.window.rememberWindowState

fun main() = application {
    Window(onCloseRequest = ::exitApplication, state = rememberWindowState(size = Dimension(480, 320)), title = "Compose for Swing") {
        var clicks by remember { mutableStateOf(0) }
        MenuBar {
            MenuNode({ JMenu("File") }) {
                MenuNode({ JMenuItem("Quit").apply { addActionListener { exitApplication() } } })
            }
        }
        SwingNode({ JPanel() }) {
            SwingNode({ JButton("Click") }, update = { set(Unit) { component.addActionListener { clicks++ } } })
            SwingNode({ JLabel() }, update = { set(clicks) { component.text = "Clicked $it times" } })
        }
    }
}
