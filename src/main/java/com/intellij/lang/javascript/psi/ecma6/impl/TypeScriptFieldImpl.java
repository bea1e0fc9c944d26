package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.JSVariableStub;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;

/**
 * A field of a TypeScript class, made from a parsed node or read from its stub.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptFieldImpl extends JSStubElementImpl<JSVariableStub<JSVariable>> implements JSVariable {
  /**
   * Built from a parsed node, for a field whose file text has been parsed.
   */
  public TypeScriptFieldImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Built from the stub, so the field can be read without parsing the file's text.
   */
  public TypeScriptFieldImpl(@NotNull JSVariableStub<JSVariable> stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }
}
