/*
 * Holds icon constants loaded once, at class initialization, through the platform IconManager.
 */
package com.intellij.grpc;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class GrpcIcons {
    @NotNull
    private static Icon load(@NotNull final String path, final long cacheKey, final int flags) {
        // The path resolves through this class's own class loader, so the resource must ship
        // alongside this class.
        return IconManager.getInstance().loadRasterizedIcon(path, GrpcIcons.class.getClassLoader(), cacheKey, flags);
    }

    @NotNull
    public static final Icon Procedure;

    static {
        Procedure = load("icons/procedure.svg", -1923873909133970805L, 2);
    }
}
