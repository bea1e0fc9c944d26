package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.util.ArrayFactory;

/**
 * An index signature: [key: string]: number.
 */
public interface TypeScriptIndexSignature extends TypeScriptTypeMember {
  TypeScriptIndexSignature[] EMPTY_ARRAY = new TypeScriptIndexSignature[0];
  ArrayFactory<TypeScriptIndexSignature> ARRAY_FACTORY = count -> count == 0 ? EMPTY_ARRAY : new TypeScriptIndexSignature[count];
}
