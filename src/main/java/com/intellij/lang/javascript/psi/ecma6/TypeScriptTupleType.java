package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;
/**
 * A tuple type: [A, B?, ...C].
 */
public interface TypeScriptTupleType extends JSElement {
  int getOptionalStart();
}
