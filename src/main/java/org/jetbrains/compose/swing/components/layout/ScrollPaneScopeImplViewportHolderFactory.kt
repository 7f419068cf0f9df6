/*
 * Factory that makes a holder for the JViewport already inside a JScrollPane. The viewport is
 * found through the claim function, and the holder is tagged with the name of the declaring call.
 */
package org.jetbrains.compose.swing.components.layout

import javax.swing.JScrollPane
import javax.swing.JViewport
import org.jetbrains.compose.swing.node.ExistingNodeHolder
import org.jetbrains.compose.swing.node.SwingNodeHolder

internal class ScrollPaneScopeImplViewportHolderFactory(
    private val declaringCall: String,
    private val claim: (JScrollPane) -> JViewport,
) : () -> SwingNodeHolder<JViewport> {
    /**
     * Each call returns a new holder built only from the two constructor values.
     */
    override fun invoke(): SwingNodeHolder<JViewport> {
        return ExistingNodeHolder(
            type = JScrollPane::class.java,
            childType = JViewport::class.java,
            declaringCall = declaringCall,
            claim = claim,
        )
    }
}
