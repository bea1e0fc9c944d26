/*
 * Element of an export as namespace N declaration, built from a parsed tree node or from its stub;
 * the modules it stands for come from the interface default, the file it is written in.
 */
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptGlobalModuleExportDeclaration;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptGlobalModuleExportDeclarationStub;
import com.intellij.psi.stubs.IStubElementType;
import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a TypeScriptGlobalModuleExportDeclaration, made from a parsed node or read from its stub.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptGlobalModuleExportDeclarationImpl extends JSStubElementImpl<TypeScriptGlobalModuleExportDeclarationStub> implements TypeScriptGlobalModuleExportDeclaration {
  public TypeScriptGlobalModuleExportDeclarationImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Used when the declaration is read from stored stub data instead of a parsed node, with the
   * element type the stub was made for.
   */
  public TypeScriptGlobalModuleExportDeclarationImpl(@NotNull TypeScriptGlobalModuleExportDeclarationStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }
}
