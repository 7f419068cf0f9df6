/*
 * Starts a Swing application with one 480×320 window that lists planets in a sortable two-column
 * table inside a scroll pane's viewport. The list is composition state held inside the window, and
 * the File menu's "Add Jupiter" item appends to it, so the table recomposes with the new rows.
 * "Quit" and closing the window both end the application.
 */
package org.jetbrains.compose.swing.example

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import java.awt.Dimension
import javax.swing.JMenu
import javax.swing.JMenuItem
import org.jetbrains.compose.swing.components.layout.ScrollPane
import org.jetbrains.compose.swing.components.selection.Table
import org.jetbrains.compose.swing.components.selection.column
import org.jetbrains.compose.swing.node.MenuNode
import org.jetbrains.compose.swing.window.MenuBar
import org.jetbrains.compose.swing.window.Window
import org.jetbrains.compose.swing.window.application
import org.jetbrains.compose.swing.window.rememberWindowState

data class Planet(val name: String, val moons: Int)

fun main() = application {
    Window(onCloseRequest = ::exitApplication, state = rememberWindowState(size = Dimension(480, 320)), title = "Planets") {
        // Adding a row assigns a whole new list to this state, which is what triggers the
        // recomposition.
        var planets by remember {
            mutableStateOf(listOf(Planet("Mercury", 0), Planet("Venus", 0), Planet("Earth", 1), Planet("Mars", 2)))
        }
        MenuBar {
            MenuNode({ JMenu("File") }) {
                // The listener writes through the delegated var, so it always appends to the
                // current list, and each click adds one more Jupiter row.
                MenuNode({ JMenuItem("Add Jupiter").apply { addActionListener { planets = planets + Planet("Jupiter", 95) } } })
                MenuNode({ JMenuItem("Quit").apply { addActionListener { exitApplication() } } })
            }
        }
        ScrollPane {
            Viewport {
                // With sortable = true a header click sorts the rows, and each column lambda takes
                // its cell value from the row item.
                Table(planets, sortable = true) {
                    column("Planet") { it.name }
                    column("Moons") { it.moons }
                }
            }
        }
    }
}
