/*
 * Declares a modeless-by-default dialog by giving WindowHost a JDialog factory, placement from its
 * DialogState, and the title, modality, resizability and decoration to rewrite after each
 * composition. WindowHost creates the window once, composes the content, handles close requests
 * and visibility, and disposes the dialog when it leaves the composition.
 */
@file:JvmName("WindowKt__DialogKt")

package org.jetbrains.compose.swing.window

import androidx.compose.runtime.Composable
import java.awt.Dialog
import java.awt.Dimension
import java.awt.Image
import java.awt.Window
import javax.swing.JDialog
import javax.swing.WindowConstants

/** A [JDialog] of [owner] showing [content]; closing it calls [onCloseRequest]. */
@Composable
public fun Dialog(
    onCloseRequest: () -> Unit,
    state: DialogState = rememberDialogState(),
    owner: Window? = null,
    title: String = "Untitled",
    modality: Dialog.ModalityType = Dialog.ModalityType.MODELESS,
    visible: Boolean = true,
    resizable: Boolean = true,
    alwaysOnTop: Boolean = false,
    iconImage: Image? = null,
    minimumSize: Dimension? = null,
    undecorated: Boolean = false,
    content: @Composable WindowScope.() -> Unit,
) {
    // Clicking close does nothing by itself; the listener WindowHost adds calls onCloseRequest,
    // and the caller decides whether the dialog goes.
    WindowHost(
        create = { JDialog(owner, title, modality).apply { defaultCloseOperation = WindowConstants.DO_NOTHING_ON_CLOSE } },
        onCloseRequest = onCloseRequest,
        state = state,
        applyState = { dialog -> dialog.place(state.position, state.size) },
        update = { dialog ->
            dialog.title = title
            dialog.modalityType = modality
            dialog.isResizable = resizable
            if (dialog.isUndecorated != undecorated) {
                // AWT refuses to change decoration on a displayable window, so the dialog is
                // disposed first; this also hides it, and WindowHost's visibility check right
                // after shows it again if visible is true.
                dialog.dispose()
                dialog.isUndecorated = undecorated
            }
        },
        visible = visible,
        alwaysOnTop = alwaysOnTop,
        iconImage = iconImage,
        minimumSize = minimumSize,
        content = content,
    )
}
