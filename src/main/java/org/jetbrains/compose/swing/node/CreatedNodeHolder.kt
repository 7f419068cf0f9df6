/*
 * Holds a Swing component that this composition created, and gives the created-component side of
 * placement. Attaching hands the component to the host's ChildRegions through attachCreated, and
 * insertion under a parent does nothing here. A declared slot is refused if it carries no
 * attachment.
 */
package org.jetbrains.compose.swing.node

import java.awt.Component
import java.awt.Container
import org.jetbrains.compose.swing.layout.ChildPlacement
import org.jetbrains.compose.swing.layout.ParentElement
import org.jetbrains.compose.swing.modifier.layout.SlotElement

/**
 * A Swing component this composition created.
 *
 * It is attached to its host through the host's [ChildRegions], and a slot it declares
 * must carry the attachment that installs it.
 */
@PublishedApi
internal class CreatedNodeHolder<T : Component> @PublishedApi internal constructor(
    component: T,
) : SwingNodeHolder<T>() {

    override val component: T = component

    override fun insertedUnder(parent: SwingNodeHolder<*>) {}

    /**
     * Hands this holder and the index to the regions, which decide how the component goes into the
     * container.
     */
    override fun attachTo(host: SwingNodeHolder<*>, container: Container, index: Int, regions: ChildRegions) {
        regions.attachCreated(host, container, this, index)
    }

    override fun noRegionRefusal(host: Container, placement: ChildPlacement): String =
        "A ${host.declaredName} holds each child in one of its own regions rather than as " +
            "an indexed child, so every child must declare which region it fills. The " +
            "${component.declaredName} declared here names none. ${placement.throughRegionCalls("Name the region it fills")}"

    override fun checkDeclaredPlacement(slot: SlotElement?, parentDeclarations: List<ParentElement>) {
        // A component with no declared slot has nothing to check here.
        if (slot == null) return
        // A slot without an attachment would name a region without installing anything, so the
        // check throws IllegalArgumentException.
        require(slot.attachment != null) {
            "A ${component.declaredName} names the region ${slot.regionName} without a " +
                "SlotAttachment, so nothing would put it there: slot(parentProtocol, name) " +
                "only names the region a component claimed by ExistingSwingNode already stands " +
                "in. Pass the attachment that installs it: " +
                "SwingModifier.slot(parentProtocol, name, attachment)."
        }
    }
}
