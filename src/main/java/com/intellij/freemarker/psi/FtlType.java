package com.intellij.freemarker.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Type of a FreeMarker value: the declarations it offers to resolution and the text shown for it.
 */
public abstract class FtlType {
    /**
     * Offers the members of this type to the processor; false once the processor declines.
     */
    public abstract boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull PsiElement place, ResolveState state);

    /**
     * Also the result of toString.
     */
    public abstract String getPresentableText();

    /**
     * This type as the given kind, or null when it is not of that kind.
     */
    @Nullable
    public <T extends FtlType> T asInstanceOf(@NotNull Class<T> aClass) {
        // Gives null for other kinds instead of failing a cast.
        return aClass.isInstance(this) ? aClass.cast(this) : null;
    }

    @Override
    public String toString() {
        return getPresentableText();
    }
}
