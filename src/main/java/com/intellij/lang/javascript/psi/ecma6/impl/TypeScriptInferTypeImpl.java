package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInferType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptInferTypeStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a TypeScriptInferType, made from a parsed node or read from its stub.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptInferTypeImpl extends JSStubElementImpl<TypeScriptInferTypeStub> implements TypeScriptInferType, com.intellij.lang.javascript.psi.ecma6.TypeScriptType {
  /**
   * Built from a parsed node.
   */
  public TypeScriptInferTypeImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Built from the stub, so the type can be read without parsing.
   */
  public TypeScriptInferTypeImpl(@NotNull TypeScriptInferTypeStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }

  /** The name after infer. */
  @Override
  public String getName() {
    // Takes the text of the last child node, so the name must be written last; getLastChildNode
    // assumes there is one.
    return getNode() == null ? null : getNode().getLastChildNode().getText();
  }

  /** infer U: a generic parameter of the conditional type that the match binds, known by this element. */
  @Override
  @NotNull
  public JSType calculateType() {
    // String.valueOf turns a missing name into "null"; the id carries this element along with the
    // name.
    return new com.intellij.lang.javascript.psi.types.TypeScriptConditionalTypeGenericParameterImpl(
      new com.intellij.lang.javascript.psi.types.TypeScriptTypeParser.TypeParameterGenericId(String.valueOf(getName()), this),
      JSTypeSourceFactory.createTypeSource(this, true), com.intellij.lang.javascript.psi.types.JSGenericParameterImpl.JSGenericState.NON, null);
  }
}
