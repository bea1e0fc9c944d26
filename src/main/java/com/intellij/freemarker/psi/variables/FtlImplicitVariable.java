package com.intellij.freemarker.psi.variables;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * A variable a template declares in a comment: <#-- @ftlvariable name="user" type="app.User" -->.
 */
public class FtlImplicitVariable extends FtlLightVariable {
    /**
     * The type text is turned into a Java type only on the first getType, with the comment as the
     * context it is resolved in.
     */
    public FtlImplicitVariable(@NotNull String name, @NotNull PsiElement comment, @NotNull String typeText) {
        super(name, comment, typeText);
    }
}
