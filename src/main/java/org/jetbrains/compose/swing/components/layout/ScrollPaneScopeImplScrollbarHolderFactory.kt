/*
 * Factory that makes a holder for a JScrollBar that already lives inside a JScrollPane. The claim
 * function passed in decides which scrollbar is picked.
 */
package org.jetbrains.compose.swing.components.layout

import javax.swing.JScrollBar
import javax.swing.JScrollPane
import org.jetbrains.compose.swing.node.ExistingNodeHolder
import org.jetbrains.compose.swing.node.SwingNodeHolder

internal class ScrollPaneScopeImplScrollbarHolderFactory(
    private val claim: (JScrollPane) -> JScrollBar
) : () -> SwingNodeHolder<JScrollBar> {
    override fun invoke(): SwingNodeHolder<JScrollBar> {
        // Unlike the viewport factory, this holder records no declaring call name.
        return ExistingNodeHolder(
            type = JScrollPane::class.java,
            childType = JScrollBar::class.java,
            declaringCall = null,
            claim = claim,
        )
    }
}
