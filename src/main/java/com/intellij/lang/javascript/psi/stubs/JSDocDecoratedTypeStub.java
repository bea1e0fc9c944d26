package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.JSDocDecoratedType;

/**
 * The stub of a JSDoc type with a nullability mark.
 */
public interface JSDocDecoratedTypeStub extends JSStubElement<JSDocDecoratedType> {
  boolean isNotNull();

  boolean isPostfix();
}
