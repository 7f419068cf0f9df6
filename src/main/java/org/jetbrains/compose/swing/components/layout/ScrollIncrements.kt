/*
 * Holds optional unit and block scroll increments; the factory hands back the shared None instance
 * whenever both are null.
 */
package org.jetbrains.compose.swing.components.layout

internal data class ScrollIncrements(
    val unitIncrement: Int?,
    val blockIncrement: Int?,
) {
    companion object {
        /** Instance with neither increment set. */
        val None = ScrollIncrements(
            unitIncrement = null,
            blockIncrement = null
        )

        fun of(unitIncrement: Int?, blockIncrement: Int?): ScrollIncrements {
            // Zero counts as set, so of(0, null) builds a new instance rather than returning None.
            return if (unitIncrement == null && blockIncrement == null) None
            else ScrollIncrements(
                unitIncrement = unitIncrement,
                blockIncrement = blockIncrement
            )
        }
    }
}
