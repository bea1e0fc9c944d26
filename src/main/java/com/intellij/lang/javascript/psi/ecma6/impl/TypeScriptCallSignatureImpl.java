package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptCallSignature;
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionSignatureStub;
import com.intellij.psi.stubs.IStubElementType;
import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a call signature, (a: A): R, or with new before it a construct signature, of an object type or interface.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptCallSignatureImpl extends TypeScriptFunctionSignatureImpl implements TypeScriptCallSignature {
  /**
   * Builds the signature over a parsed AST node.
   */
  public TypeScriptCallSignatureImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Builds the signature from its stub, so it can be read without parsing the file.
   */
  public TypeScriptCallSignatureImpl(@NotNull TypeScriptFunctionSignatureStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }
}
