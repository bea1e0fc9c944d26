/*
 * Gives the PSI element for the require("m") part of an import x = require("m") declaration.
 * Resolving the quoted path comes from the interface's default multiResolve.
 */
package com.intellij.lang.typescript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptExternalModuleReferenceStub;
import com.intellij.lang.typescript.psi.TypeScriptExternalModuleReference;
import com.intellij.psi.stubs.IStubElementType;
import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a TypeScriptExternalModuleReference, made from a parsed node or read from its stub.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptExternalModuleReferenceImpl extends JSStubElementImpl<TypeScriptExternalModuleReferenceStub> implements TypeScriptExternalModuleReference {
  public TypeScriptExternalModuleReferenceImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Builds the element from its stub, so it can exist without a parsed tree. The other constructor
   * takes a parsed node.
   */
  public TypeScriptExternalModuleReferenceImpl(@NotNull TypeScriptExternalModuleReferenceStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }
}
