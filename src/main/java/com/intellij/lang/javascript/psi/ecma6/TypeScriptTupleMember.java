package com.intellij.lang.javascript.psi.ecma6;

import org.jetbrains.annotations.Nullable;

/**
 * A member of a tuple type, possibly named, optional or spread.
 */
public interface TypeScriptTupleMember extends TypeScriptType {
  boolean isSpread();

  boolean isOptional();

  @Nullable
  String getTupleMemberName();
}
