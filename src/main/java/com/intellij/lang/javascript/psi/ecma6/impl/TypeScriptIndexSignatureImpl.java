/*
 * Concrete PSI class for TypeScriptIndexSignature with no members of its own. Everything it does
 * is inherited from JSStubElementImpl, which keeps either the AST node or the stub passed in
 * below.
 */
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexSignature;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptIndexSignatureStub;
import com.intellij.psi.stubs.IStubElementType;
import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a TypeScriptIndexSignature, made from a parsed node or read from its stub.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptIndexSignatureImpl extends JSStubElementImpl<TypeScriptIndexSignatureStub> implements TypeScriptIndexSignature {
  public TypeScriptIndexSignatureImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Used when the element is rebuilt from its stub; elementType names the stub kind and is passed
   * on unchanged.
   */
  public TypeScriptIndexSignatureImpl(@NotNull TypeScriptIndexSignatureStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }
}
