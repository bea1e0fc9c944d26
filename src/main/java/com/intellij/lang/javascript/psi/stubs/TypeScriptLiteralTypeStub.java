package com.intellij.lang.javascript.psi.stubs;

import com.intellij.psi.PsiElement;

/**
 * The stub of a literal used as a type.
 */
public interface TypeScriptLiteralTypeStub<T extends PsiElement> extends JSStubElement<T> {}
