package com.intellij.lang.javascript.psi.stubs;

import com.intellij.psi.PsiElement;

/**
 * The stub of a TypeScriptLiteralType.
 */
public interface TypeScriptLiteralTypeStub<T extends PsiElement> extends JSStubElement<T> {}
