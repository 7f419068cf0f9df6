package org.jetbrains.compose.swing.node

import java.awt.Component
import java.util.IdentityHashMap

/**
 * The components claimed by `ExistingSwingNode`, and the one check that no component is
 * claimed by two declarations at once.
 *
 * Two declarations naming the same Swing component would both configure it, so a second
 * claim of a component fails with a message naming both declarations. A claim is
 * forgotten again once its release block runs.
 */
internal class ClaimedComponents {
    /**
     * Keyed by identity rather than equals, so two distinct components that compare equal are
     * still separate claims.
     */
    private val claims = IdentityHashMap<Component, ExistingNodeHolder<*, *>>()

    fun record(claim: ExistingNodeHolder<*, *>) {
        val standing = claims[claim.component]
        // Recording the same holder again is allowed and only refreshes its entry; any other
        // holder for the same component fails here.
        if (standing != null && standing !== claim) error(claimedTwice(standing, claim))
        claims[claim.component] = claim
        // The release block is set only after the claim is stored, so releasing never removes an
        // entry this holder does not own.
        claim.releaseBlock = { forget(claim) }
    }

    private fun forget(claim: ExistingNodeHolder<*, *>) {
        // Removes the entry only if it still belongs to this holder, so a release arriving after
        // another holder re-claimed the component leaves that newer claim in place.
        if (claims[claim.component] === claim) claims.remove(claim.component)
    }

    // When both claims carry the same declaration name, the message names that declaration.
    private fun claimedTwice(first: ExistingNodeHolder<*, *>, second: ExistingNodeHolder<*, *>): String {
        val component = second.component.declaredName
        val firstParent = first.parentComponent.declaredName
        val secondParent = second.parentComponent.declaredName
        // A region name is used only when both declarations carry the same one; otherwise the
        // message falls back to naming the component.
        val region = second.declarationName?.takeIf { it == first.declarationName }
        val parents =
            if (first.parentComponent === second.parentComponent) "in one $secondParent"
            else "under a $firstParent and a $secondParent"
        return if (region != null) {
            "$region is declared twice at once $parents, and both declarations would configure its " +
                "$component. Declare one, and put the choice inside it."
        } else {
            "A $component is declared twice at once $parents, and both declarations would configure " +
                "it. Declare one, and put the choice inside it."
        }
    }

    /**
     * A declared slot's region name takes precedence over the declaring call.
     */
    private val ExistingNodeHolder<*, *>.declarationName: String?
        get() = declaredSlot?.name ?: declaringCall
}
