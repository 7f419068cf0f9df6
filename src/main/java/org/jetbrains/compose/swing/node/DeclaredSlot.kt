package org.jetbrains.compose.swing.node

import org.jetbrains.compose.swing.layout.ParentProtocol
import org.jetbrains.compose.swing.layout.SlotAttachment

/**
 * The region one component declares it fills: the parent's protocol, the attachment that
 * installs the component there, if any, and the region's [name].
 */
internal class DeclaredSlot(
    val parentProtocol: ParentProtocol,
    val attachment: SlotAttachment?,
    val name: String,
)
