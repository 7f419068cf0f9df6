package org.jetbrains.compose.swing.node

import java.util.Collections
import java.util.IdentityHashMap
import org.jetbrains.compose.swing.layout.ChildPlacement

/**
 * Records what happened to nodes during one change cycle.
 */
internal class ChangeRecord {
    // Nodes announced as inserted; claimed again through [takeAnnouncedInsert].
    private val announced = Collections.newSetFromMap(IdentityHashMap<SwingNodeHolder<*>, Boolean>())

    // Host and child pairs of relocated children awaiting attachment.
    private val relocations = mutableListOf<Pair<SwingNodeHolder<*>, SwingNodeHolder<*>>>()

    // Hosts whose regions were restated this cycle.
    private val restatedRegionHosts = Collections.newSetFromMap(IdentityHashMap<SwingNodeHolder<*>, Boolean>())

    // Hosts with slot placement that had a slot filled this cycle.
    private val filledSlotHosts = Collections.newSetFromMap(IdentityHashMap<SwingNodeHolder<*>, Boolean>())

    /**
     * These views expose the live collections, so they change on the next record call and empty on
     * forget.
     */
    val relocated: List<Pair<SwingNodeHolder<*>, SwingNodeHolder<*>>>
        get() = relocations
    val hostsWithRestatedRegions: Set<SwingNodeHolder<*>>
        get() = restatedRegionHosts
    val hostsWithFilledSlots: Set<SwingNodeHolder<*>>
        get() = filledSlotHosts

    /**
     * Identity set: announcing the same node twice keeps one entry, and a single take claims it.
     */
    fun announceInsert(node: SwingNodeHolder<*>) {
        // A node already marked as relocated was moved, not newly inserted
        if (!node.awaitingAttachment) announced.add(node)
    }

    /** Claims a node [announceInsert] has announced, or returns `false` if it was not. */
    fun takeAnnouncedInsert(node: SwingNodeHolder<*>): Boolean = announced.remove(node)

    fun recordRelocated(host: SwingNodeHolder<*>, child: SwingNodeHolder<*>) {
        // Setting the mark first makes a later announceInsert of the same child skip it, so a move
        // is not also counted as an insert.
        child.awaitingAttachment = true
        relocations.add(host to child)
    }

    fun recordRegionRestated(host: SwingNodeHolder<*>) {
        restatedRegionHosts.add(host)
    }

    fun recordSlotFilled(host: SwingNodeHolder<*>) {
        // Only hosts that place their children in slots are tracked
        if (host.childPlacement is ChildPlacement.Slots) filledSlotHosts.add(host)
    }

    /**
     * Drops all the records and clears the awaiting-attachment marks of relocated children.
     */
    fun forget() {
        // Marks must be cleared before the list is emptied, or relocated children would stay
        // marked and later inserts of them would never be announced.
        relocations.forEach { (_, child) -> child.awaitingAttachment = false }
        relocations.clear()
        announced.clear()
        restatedRegionHosts.clear()
        filledSlotHosts.clear()
    }
}
