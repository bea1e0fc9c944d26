/*
 * Declares the stub contract of a TypeScript tuple member: whether it is spread, whether it is
 * optional, and its name, which may be null.
 */
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTupleMember;

import org.jetbrains.annotations.Nullable;

/**
 * The stub of a TypeScriptTupleMember.
 */
public interface TypeScriptTupleMemberStub extends JSStubElement<TypeScriptTupleMember> {
  boolean isSpread();

  boolean isOptional();

  @Nullable
  String getTupleMemberName();
}
