package com.intellij.lang.javascript.psi.stubs;

import com.intellij.psi.PsiElement;

/**
 * The stub of a variable.
 */
public interface JSVariableStub<T extends PsiElement> extends JSStubElement<T> {
}
