package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTupleType;

/**
 * The stub of a TypeScriptTupleType.
 */
public interface TypeScriptTupleTypeStub extends JSStubElement<TypeScriptTupleType> {
  /**
   * A plain int kept in the stub, so it is answered without the tree.
   */
  int getOptionalStart();
}
