package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.util.ArrayFactory;

/**
 * An index signature: [key: string]: number.
 */
public interface TypeScriptIndexSignature extends TypeScriptTypeMember {
  TypeScriptIndexSignature[] EMPTY_ARRAY = new TypeScriptIndexSignature[0];
  /**
   * A count of zero shares the one empty array instead of making a new one.
   */
  ArrayFactory<TypeScriptIndexSignature> ARRAY_FACTORY = count -> count == 0 ? EMPTY_ARRAY : new TypeScriptIndexSignature[count];

  /** The type of the members: number of [key: string]: number, the last type written; null when none is. */
  @org.jetbrains.annotations.Nullable
  default com.intellij.lang.javascript.psi.JSType getMemberType() {
    TypeScriptType[] types = com.intellij.psi.util.PsiTreeUtil.getChildrenOfType(this, TypeScriptType.class);
    // getChildrenOfType gives null, not an empty array, when no child is a type. Taking the last
    // type skips any type written before it.
    return types == null ? null : types[types.length - 1].getJSType();
  }
}
