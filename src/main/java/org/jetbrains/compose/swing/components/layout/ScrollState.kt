package org.jetbrains.compose.swing.components.layout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import javax.swing.JScrollPane
import org.jetbrains.compose.swing.modifier.SwingModifier
import org.jetbrains.compose.swing.modifier.binding

@Composable
public fun rememberScrollState(x: Int = 0, y: Int = 0): ScrollState = remember { ScrollState(x, y) }

/**
 * Entries are keyed by a ScrollState with another ScrollState as value.
 */
internal val handoverWaiters = mutableMapOf<ScrollState, ScrollState>()

/**
 * The state follows the pane's attachment: it receives the pane when bound and null when unbound.
 */
public fun SwingModifier.scrollStateBinding(state: ScrollState) = binding(
    (this),
    JScrollPane::class.java,
    "scrollState",
    state,
    { pane: JScrollPane, boundState: ScrollState ->
        boundState.setPane(pane)
    },
    { _: JScrollPane, boundState: ScrollState ->
        boundState.setPane(null)
    }
)
