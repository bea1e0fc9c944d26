package com.intellij.lang.javascript.psi.ecma6;

import org.jetbrains.annotations.Nullable;

/**
 * A type named by a (qualified) name, such as Foo or a.b.Foo.
 */
public interface TypeScriptSingleType extends TypeScriptType {
  @Nullable
  String getQualifiedTypeName();

  @Nullable
  TypeScriptTypeArgumentList getTypeArgumentList();

  /**
   * The type arguments written after the name: A and B in Foo&lt;A, B&gt;; none when there are none.
   */
  default JSTypeDeclaration @org.jetbrains.annotations.NotNull [] getTypeArguments() {
    TypeScriptTypeArgumentList list = getTypeArgumentList();
    // getChildrenOfType gives null when nothing matches, so both a missing list and an empty <>
    // give the shared empty array.
    JSTypeDeclaration[] arguments = list == null ? null : com.intellij.psi.util.PsiTreeUtil.getChildrenOfType(list, JSTypeDeclaration.class);
    return arguments == null ? JSTypeDeclaration.EMPTY_ARRAY : arguments;
  }
}
