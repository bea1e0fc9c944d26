package com.intellij.lang.javascript.psi.stubs;

import com.intellij.psi.PsiElement;

/**
 * The stub of a function written as an object literal property.
 */
public interface JSFunctionPropertyStub<T extends PsiElement> extends JSStubElement<T> {
}
