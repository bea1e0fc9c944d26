/*
 * A function signature element, built from a tree node or a stub. It is also a JSFunction and a
 * type parameter list owner, so its type parameters come from the owner's default lookup of a
 * child type parameter list.
 */
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionSignature;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionSignatureStub;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a TypeScriptFunctionSignature, made from a parsed node or read from its stub.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptFunctionSignatureImpl extends JSStubElementImpl<TypeScriptFunctionSignatureStub> implements TypeScriptFunctionSignature, com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterListOwner,
  com.intellij.lang.javascript.psi.JSFunction {
  public TypeScriptFunctionSignatureImpl(@NotNull ASTNode node) {
    super(node);
  }

  public TypeScriptFunctionSignatureImpl(@NotNull TypeScriptFunctionSignatureStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }

  /**
   * Text of the first identifier token among the direct children; null when none is written, as in
   * a call signature such as (a: A): R, which names nothing.
   */
  @Override
  public String getName() {
    com.intellij.psi.PsiElement name = findChildByType(com.intellij.lang.javascript.JSTokenTypes.IDENTIFIER);
    return name == null ? null : name.getText();
  }
}
