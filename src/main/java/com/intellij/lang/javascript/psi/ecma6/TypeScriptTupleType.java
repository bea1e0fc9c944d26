package com.intellij.lang.javascript.psi.ecma6;

/**
 * A tuple type: [A, B?, ...C].
 */
public interface TypeScriptTupleType extends TypeScriptType {
  int getOptionalStart();
}
