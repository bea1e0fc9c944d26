package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.psi.PsiNamedElement;

/**
 * A property of an object type or interface: name?: Type, or a field of a JSDoc record type.
 */
public interface TypeScriptPropertySignature extends TypeScriptTypeMember, PsiNamedElement {
  @Override
  @org.jetbrains.annotations.Nullable
  String getName();

  /**
   * True for a property written with a question mark: name?: Type.
   */
  boolean isOptional();

  boolean isConst();

  /** The written type of the property: T of a?: T; null when none is written. */
  @org.jetbrains.annotations.Nullable
  default JSTypeDeclaration getTypeDeclaration() {
    // Only direct children are searched, and the first type declaration among them is taken.
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, JSTypeDeclaration.class);
  }

  /** The type the written type stands for; null when none is written. */
  @org.jetbrains.annotations.Nullable
  default com.intellij.lang.javascript.psi.JSType getJSType() {
    JSTypeDeclaration declaration = getTypeDeclaration();
    // A written type is turned into the type it stands for. With nothing written, the result is
    // null.
    if (declaration != null) return declaration.getJSType();
    TypeScriptType type = com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, TypeScriptType.class);
    return type == null ? null : type.getJSType();
  }
}
