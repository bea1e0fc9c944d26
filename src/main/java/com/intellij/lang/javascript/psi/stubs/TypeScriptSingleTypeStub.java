/*
 * Declares the stub contract for a single TypeScript type, which exposes only a qualified type
 * name that may be null.
 */
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptSingleType;

import org.jetbrains.annotations.Nullable;

/**
 * The stub of a TypeScriptSingleType.
 */
public interface TypeScriptSingleTypeStub extends JSStubElement<TypeScriptSingleType> {
  @Nullable
  String getQualifiedTypeName();
}
