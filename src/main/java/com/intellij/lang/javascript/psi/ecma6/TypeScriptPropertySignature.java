package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.psi.PsiNamedElement;

/**
 * A property of an object type or interface: name?: Type, or a field of a JSDoc record type.
 */
public interface TypeScriptPropertySignature extends TypeScriptTypeMember, PsiNamedElement {
  @Override
  @org.jetbrains.annotations.Nullable
  String getName();

  boolean isOptional();

  boolean isConst();
}
