/*
 * Describes a component's slot as a named region within a parent protocol, plus an optional
 * attachment. Equality compares the protocol and attachment by identity and the region name by
 * value, and hashCode mixes identity hashes the same way so equal elements hash alike.
 */
package org.jetbrains.compose.swing.modifier.layout

import org.jetbrains.compose.swing.layout.ParentProtocol
import org.jetbrains.compose.swing.layout.ParentSlotElement
import org.jetbrains.compose.swing.layout.SlotAttachment

class SlotElement(
    override val parentProtocol: ParentProtocol,
    val regionName: String,
    val attachment: SlotAttachment?,
) : ParentSlotElement {
    override val name: String get() = "slot"
    /**
     * Only the region name is exposed here; the attachment is absent from these values.
     */
    override val declaredValues: Map<String, Any?> get() = mapOf("region" to regionName)

    override fun equals(other: Any?): Boolean =
        other is SlotElement &&
                parentProtocol === other.parentProtocol &&
                regionName == other.regionName &&
                attachment === other.attachment

    override fun hashCode(): Int {
        var result = System.identityHashCode(parentProtocol)
        result = 31 * result + regionName.hashCode()
        result = 31 * result + System.identityHashCode(attachment)
        return result
    }
}
