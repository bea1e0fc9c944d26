package com.intellij.lang.javascript.psi.stubs;

import com.intellij.psi.PsiElement;

/**
 * The stub of a TypeScriptFunction.
 */
public interface TypeScriptFunctionStub<T extends PsiElement> extends JSStubElement<T> {}
