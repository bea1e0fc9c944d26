package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.JSDocFunctionTypeParameter;

import org.jetbrains.annotations.Nullable;

/**
 * The stub of a parameter of a JSDoc function type.
 */
public interface JSDocFunctionTypeParameterStub extends JSStubElement<JSDocFunctionTypeParameter> {
  @Nullable
  String getName();

  boolean isOptional();

  boolean isThis();

  boolean isNew();

  boolean isRest();
}
