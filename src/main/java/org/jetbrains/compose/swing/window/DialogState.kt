/*
 * Holds the position and size a dialog is placed by; WindowHost places the dialog again only when
 * a different DialogState is passed.
 */
@file:JvmName("WindowKt__DialogStateKt")

package org.jetbrains.compose.swing.window

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import java.awt.Dimension

/** The position and size of a [Dialog]. */
public class DialogState(public val position: WindowPosition, public val size: Dimension)

/**
 * remember has no keys, so changed arguments on later calls are ignored; the first position and
 * size stay.
 */
@Composable
public fun rememberDialogState(
    position: WindowPosition = WindowPosition.PlatformDefault,
    size: Dimension = Dimension(400, 300),
): DialogState = remember { DialogState(position, size) }
