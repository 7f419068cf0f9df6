/*
 * Gathers the application, composition-local, dialog, menu-bar and window entry points of the
 * Swing window API into one class of static methods. Each method hands its arguments unchanged to
 * a same-named method in one of the WindowKt__ classes and returns whatever that method returns.
 * This includes the Composer, changed and defaults integers that the Compose runtime threads
 * through composable calls. The class keeps no state and imposes no call order of its own.
 */
package org.jetbrains.compose.swing.window;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableInferredTarget;
import androidx.compose.runtime.ComposableOpenTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocal;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.State;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Window;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.compose.swing.annotations.SwingComposable;
import org.jetbrains.compose.swing.annotations.WindowExtendedState;

// Facade over the per-file window API parts; every member forwards to its part.
public final class WindowKt {
    @ComposableInferredTarget(scheme = "[0[0]]")
    public static final void application(boolean exitProcessOnExit,
            @NotNull Function3<? super ApplicationScope, ? super Composer, ? super Integer, Unit> content) {
        WindowKt__ApplicationKt.application(exitProcessOnExit, content);
    }

    /**
     * Bit 0 of defaults picks the overload. With defaults = 1 the exitProcessOnExit argument is
     * ignored and the one-argument application(content) runs, so the callee chooses the flag. With
     * defaults = 0 the given flag is passed on. No other bit of defaults is examined, and marker
     * is never read.
     */
    public static void application$default(boolean exitProcessOnExit, Function3 content, int defaults, Object marker) {
        if ((defaults & 1) != 0) WindowKt__ApplicationKt.application(content); else WindowKt__ApplicationKt.application(exitProcessOnExit, content);
    }

    @ComposableInferredTarget(scheme = "[0[0]]")
    @NotNull
    public static final Job launchApplication(@NotNull CoroutineScope scope,
            @NotNull Function3<? super ApplicationScope, ? super Composer, ? super Integer, Unit> content) {
        // The CoroutineScope is handed on as given, and the Job comes back from the callee
        // unchanged.
        return WindowKt__ApplicationKt.launchApplication(scope, content);
    }

    @ComposableInferredTarget(scheme = "[0[0]]")
    @Nullable
    public static final Object awaitApplication(@NotNull Function3<? super ApplicationScope, ? super Composer, ? super Integer, Unit> content,
            @NotNull Continuation<? super Unit> continuation) {
        // The trailing Continuation and the Object return follow Kotlin's suspend-function
        // convention. The value returned may therefore be the coroutine suspension marker rather
        // than a finished Unit result.
        return WindowKt__ApplicationKt.awaitApplication(content, continuation);
    }

    @NotNull
    public static final CompositionLocal<Window> getLocalWindow() {
        // This gives the read-only CompositionLocal type for code that only reads the current AWT
        // Window. getLocalProvidableWindow returns the providable type needed to supply a value.
        return WindowKt__CompositionLocalsKt.getLocalWindow();
    }

    @NotNull
    public static final ProvidableCompositionLocal<Window> getLocalProvidableWindow() {
        return WindowKt__CompositionLocalsKt.getLocalProvidableWindow();
    }

    @Composable
    @ComposableOpenTarget(index = -1)
    public static final void ProvideContentLocals(@NotNull State<? extends Window> window, @NotNull Component component,
            @NotNull Function2<? super Composer, ? super Integer, Unit> content, @Nullable Composer composer,
            int changed) {
        // The window arrives as a State rather than a plain Window. The window, component,
        // content, Composer and changed bits all reach the callee untouched.
        WindowKt__CompositionLocalsKt.ProvideContentLocals(window, component, content, composer, changed);
    }

    @Composable
    @ComposableOpenTarget(index = -1)
    public static final void ProvideWindowLocals(@NotNull State<? extends Window> window, @NotNull Component component,
            @NotNull Function2<? super Composer, ? super Integer, Unit> content, @Nullable Composer composer,
            int changed) {
        WindowKt__CompositionLocalsKt.ProvideWindowLocals(window, component, content, composer, changed);
    }

    @Composable
    @ComposableInferredTarget(scheme = "[org.jetbrains.compose.swing.annotations.SwingComposable[org.jetbrains.compose.swing.annotations.SwingComposable]]")
    public static final void Dialog(@NotNull Function0<Unit> onCloseRequest, @Nullable DialogState state,
            @Nullable Window owner, @Nullable String title, @Nullable Dialog.ModalityType modality, boolean visible,
            boolean resizable, boolean alwaysOnTop, @Nullable Image iconImage, @Nullable Dimension minimumSize,
            boolean undecorated,
            @NotNull Function3<? super WindowScope, ? super Composer, ? super Integer, Unit> content,
            @Nullable Composer composer, int changed, int changed1, int defaults) {
        // Every argument is passed in the same order, including the two changed integers and the
        // defaults mask covering the optional parameters. The nullable state, owner, title,
        // modality, icon and minimum size are left for the callee to resolve.
        WindowKt__DialogKt.Dialog(onCloseRequest, state, owner, title, modality, visible, resizable, alwaysOnTop,
                iconImage, minimumSize, undecorated, content, composer, changed, changed1, defaults);
    }

    @Composable
    @NotNull
    public static final DialogState rememberDialogState(@Nullable WindowPosition position, @Nullable Dimension size,
            @Nullable Composer composer, int changed, int defaults) {
        // Position and size may be null, and defaults marks which ones were omitted. The
        // DialogState itself comes from the callee.
        return WindowKt__DialogStateKt.rememberDialogState(position, size, composer, changed, defaults);
    }

    @Composable
    @SwingComposable
    public static final void MenuBar(@NotNull WindowScope windowScope,
            @NotNull Function2<? super Composer, ? super Integer, Unit> content, @Nullable Composer composer,
            int changed) {
        // The WindowScope is taken as an explicit first argument, which is the receiver of a
        // Kotlin extension, and is passed on with content unchanged.
        WindowKt__MenuBarKt.MenuBar(windowScope, content, composer, changed);
    }

    @Composable
    @ComposableInferredTarget(scheme = "[org.jetbrains.compose.swing.annotations.SwingComposable[org.jetbrains.compose.swing.annotations.SwingComposable]]")
    public static final void Window(@NotNull Function0<Unit> onCloseRequest, @Nullable WindowState state,
            @Nullable String title, boolean visible, boolean resizable, boolean alwaysOnTop, @Nullable Image iconImage,
            @Nullable Dimension minimumSize, boolean undecorated,
            @NotNull Function3<? super WindowScope, ? super Composer, ? super Integer, Unit> content,
            @Nullable Composer composer, int changed, int defaults) {
        WindowKt__WindowKt.Window(onCloseRequest, state, title, visible, resizable, alwaysOnTop, iconImage, minimumSize,
                undecorated, content, composer, changed, defaults);
    }

    @Composable
    @NotNull
    public static final WindowState rememberWindowState(@Nullable WindowPosition position, @Nullable Dimension size,
            @WindowExtendedState int extendedState, @Nullable Composer composer, int changed, int defaults) {
        // The extendedState int is constrained by the WindowExtendedState annotation. It goes
        // through unchanged along with position, size and the defaults mask.
        return WindowKt__WindowStateKt.rememberWindowState(position, size, extendedState, composer, changed, defaults);
    }
}
