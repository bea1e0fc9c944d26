/*
 * Type used for FreeMarker date values. It has no members for resolution and is displayed as
 * "date".
 */
package com.intellij.freemarker.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

import org.jetbrains.annotations.NotNull;

public class FtlDateType extends FtlType {
    /**
     * Shared instance; the class holds no state, so one object serves every date-typed value.
     */
    public static final FtlDateType INSTANCE = new FtlDateType();

    @Override
    public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull PsiElement place, ResolveState state) {
        return true;
    }

    @Override
    public String getPresentableText() {
        return "date";
    }
}
