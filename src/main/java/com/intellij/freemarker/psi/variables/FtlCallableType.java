package com.intellij.freemarker.psi.variables;

import com.intellij.freemarker.psi.FtlType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Type of something that can be called: a macro, a function or a Java method.
 */
public class FtlCallableType extends FtlType {
    private final boolean myMacro;
    private final FtlParameter[] myParameters;

    public FtlCallableType(boolean macro, FtlParameter @NotNull [] parameters) {
        myMacro = macro;
        // The array is kept as given, and getParameters returns that same array.
        myParameters = parameters;
    }

    /** A macro is called as a user directive ("<@m/>"); anything else in an expression. */
    public boolean isMacro() {
        return myMacro;
    }

    /** Only a function directive's type is a function; a Java method is not. */
    public boolean isFunction() {
        return false;
    }

    /** The type of what a call gives, or null when it is not known. */
    @Nullable
    public FtlType getResultType() {
        return null;
    }

    public FtlParameter @NotNull [] getParameters() {
        return myParameters;
    }

    @Override
    public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull PsiElement place, ResolveState state) {
        // A callable has no members, so nothing is offered after a dot.
        return true;
    }

    @Override
    public String getPresentableText() {
        // Any callable that is not a macro shows as "function", Java methods included.
        return myMacro ? "macro" : "function";
    }
}
