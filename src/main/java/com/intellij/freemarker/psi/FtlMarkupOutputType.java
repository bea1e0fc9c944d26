/*
 * Singleton FtlType for markup output values; it offers no declarations to lookups and presents
 * itself as "markup output".
 */
package com.intellij.freemarker.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

import org.jetbrains.annotations.NotNull;

public class FtlMarkupOutputType extends FtlType {
    public static final FtlMarkupOutputType INSTANCE = new FtlMarkupOutputType();

    public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull PsiElement place, ResolveState state) {
        // Returning true tells the caller to keep resolving elsewhere, having offered nothing.
        return true;
    }

    public String getPresentableText() {
        return "markup output";
    }
}
