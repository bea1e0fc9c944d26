package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.JSParameterStub;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;

/**
 * A parameter in TypeScript code, made from a parsed node or read from its stub.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptParameterImpl extends JSStubElementImpl<JSParameterStub> implements JSParameter, com.intellij.lang.javascript.psi.JSNamedElement {
  /**
   * Built from a parsed node.
   */
  public TypeScriptParameterImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Built from the stub, so the parameter can be read without parsing.
   */
  public TypeScriptParameterImpl(@NotNull JSParameterStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }

  /** Named by its identifier (the modifiers before it are in its attribute list). */
  @Override
  public String getName() {
    // Only a direct IDENTIFIER child names it; with none the name is null.
    ASTNode identifier = getNode().findChildByType(com.intellij.lang.javascript.JSTokenTypes.IDENTIFIER);
    return identifier == null ? null : identifier.getText();
  }
}
