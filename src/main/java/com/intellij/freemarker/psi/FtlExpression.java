package com.intellij.freemarker.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * A FreeMarker expression; its type is null when it cannot be told.
 */
public interface FtlExpression extends PsiElement {
    /**
     * Callers must handle null; calls, built-ins and lambdas always return it.
     */
    @Nullable
    FtlType getType();
}
