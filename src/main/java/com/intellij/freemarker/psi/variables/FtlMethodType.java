/*
 * Java method used as a callable template type. Its result type is the method's return type run
 * through the stored substitutor and then wrapped with FtlPsiType.wrap. The base class gets false
 * and an empty parameter array.
 */
package com.intellij.freemarker.psi.variables;

import com.intellij.freemarker.psi.FtlType;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiSubstitutor;

import org.jetbrains.annotations.NotNull;

/**
 * Type of a Java method called from a template.
 */
public class FtlMethodType extends FtlCallableType {
    private final PsiMethod myMethod;
    private final PsiSubstitutor mySubstitutor;

    public FtlMethodType(@NotNull PsiMethod method, @NotNull PsiSubstitutor substitutor) {
        super(false, FtlParameter.EMPTY_ARRAY);
        myMethod = method;
        mySubstitutor = substitutor;
    }

    @NotNull
    public PsiMethod getMethod() {
        return myMethod;
    }

    @NotNull
    public PsiSubstitutor getSubstitutor() {
        return mySubstitutor;
    }

    /** The method's return type, substituted. */
    @Override
    public FtlType getResultType() {
        // Where substitution gives null, wrap gives null. A method returning T, with T mapped to
        // String, yields a String type.
        return FtlPsiType.wrap(mySubstitutor.substitute(myMethod.getReturnType()));
    }

    @Override
    public String getPresentableText() {
        // Parameters are not shown, so "getUser" is presented as "getUser()".
        return myMethod.getName() + "()";
    }
}
