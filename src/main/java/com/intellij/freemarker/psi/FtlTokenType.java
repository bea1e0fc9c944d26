package com.intellij.freemarker.psi;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * A token kind of the FreeMarker language.
 */
public class FtlTokenType extends IElementType {
    public FtlTokenType(@NotNull @NonNls String debugName) {
        // Tokens belong to the base FTL language, as composite kinds do.
        super(debugName, FtlLanguage.INSTANCE);
    }
}
