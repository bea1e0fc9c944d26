package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.FtlCompositeElementType;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * The node kind of a built-in directive, by its name.
 */
public class FtlDirectiveType extends FtlCompositeElementType {
    public FtlDirectiveType(@NotNull @NonNls String directiveName) {
        super(directiveName);
    }

    /** Whether the element is the built-in directive of that name ("case" for "<#case ...>"). */
    public static boolean isDirective(PsiElement element, @NonNls String directiveName) {
        return element instanceof FtlDirective && directiveName.equals(((FtlDirective)element).getDirectiveName());
    }
}
