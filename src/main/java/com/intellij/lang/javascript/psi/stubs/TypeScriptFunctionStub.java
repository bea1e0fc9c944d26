package com.intellij.lang.javascript.psi.stubs;

import com.intellij.psi.PsiElement;

/**
 * The stub of a TypeScript function; it keeps the function's overload state so that it is known without the code.
 */
public interface TypeScriptFunctionStub<T extends PsiElement> extends JSStubElement<T> {
  /**
   * Kept in the stub, so overload questions can be answered without a parsed tree.
   */
  boolean hasOverloadDeclarations();

  boolean isOverloadImplementation();

  boolean isOverloadDeclaration();
}
