/*
 * Exposes a property signature's name and its optional and const flags from the stub, without
 * parsing code.
 */
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature;

import org.jetbrains.annotations.Nullable;

/**
 * The stub of a property signature.
 */
public interface TypeScriptPropertySignatureStub extends JSStubElement<TypeScriptPropertySignature> {
  @Nullable
  String getName();

  boolean isOptional();

  boolean isConst();
}
