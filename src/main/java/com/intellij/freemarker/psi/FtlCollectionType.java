/*
 * Sequence type with an optional element type. It exposes no declarations to resolution and is
 * displayed as "<element> sequence".
 */
package com.intellij.freemarker.psi;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FtlCollectionType extends FtlType {
    private final FtlType myComponentType;

    public FtlCollectionType(@Nullable FtlType componentType) {
        myComponentType = componentType;
    }

    @Nullable
    public FtlType getComponentType() {
        return myComponentType;
    }

    @Override
    public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull PsiElement place, ResolveState state) {
        // Returning true lets the scope processor continue; a sequence contributes no members of
        // its own.
        return true;
    }

    @Override
    public String getPresentableText() {
        // An element type shown as "string" gives "string sequence"; a missing element type or
        // empty text falls back to "Sequence".
        if (myComponentType != null) {
            String s = myComponentType.getPresentableText();
            if (!StringUtil.isEmpty(s)) {
                return s + " sequence";
            }
        }
        return "Sequence";
    }
}
