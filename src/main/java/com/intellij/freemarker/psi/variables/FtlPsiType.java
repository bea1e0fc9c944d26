/*
 * Wraps a Java PsiType so that it can stand as a template type. wrap turns null into null.
 * processDeclarations offers no members. Presentable text, equality and hash code all come from
 * the wrapped Java type, so two wrappers of equal Java types compare equal and collide in hashed
 * collections.
 */
package com.intellij.freemarker.psi.variables;

import com.intellij.freemarker.psi.FtlType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Objects;

/**
 * FreeMarker type backed by a Java type.
 */
public class FtlPsiType extends FtlType {
    private final PsiType myPsiType;

    public FtlPsiType(@NotNull PsiType psiType) {
        myPsiType = psiType;
    }

    /**
     * The Java type as a FreeMarker type; null stays null.
     */
    @Nullable
    public static FtlPsiType wrap(@Nullable PsiType psiType) {
        return psiType == null ? null : new FtlPsiType(psiType);
    }

    @NotNull
    public PsiType getPsiType() {
        return myPsiType;
    }

    @Override
    public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull PsiElement place, ResolveState state) {
        // Nothing is handed to the processor, and returning true lets the caller's walk continue.
        return true;
    }

    @Override
    public String getPresentableText() {
        return myPsiType.getPresentableText();
    }

    @Override
    public boolean equals(Object o) {
        // Instances of subclasses also count as equal when their wrapped types are equal.
        return this == o || o instanceof FtlPsiType && Objects.equals(myPsiType, ((FtlPsiType)o).myPsiType);
    }

    @Override
    public int hashCode() {
        // Matches equals, because both use only the wrapped type, which the constructor requires
        // to be non-null.
        return myPsiType.hashCode();
    }
}
