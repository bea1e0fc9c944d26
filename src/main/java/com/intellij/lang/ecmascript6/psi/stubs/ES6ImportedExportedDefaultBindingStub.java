package com.intellij.lang.ecmascript6.psi.stubs;

import com.intellij.lang.javascript.psi.stubs.JSStubElement;
import com.intellij.psi.PsiElement;

/**
 * The stub of a default binding taken from or handed on to another module.
 */
public interface ES6ImportedExportedDefaultBindingStub<T extends PsiElement> extends JSStubElement<T> {
}
