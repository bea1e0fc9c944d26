/*
 * Connects the TypeScript global module export declaration to its PSI and stub classes. The
 * platform wraps AST nodes in TypeScriptGlobalModuleExportDeclarationImpl. Stubs are made either
 * from live PSI or from a stored index stream, and both paths build
 * TypeScriptGlobalModuleExportDeclarationStubImpl with this element type attached. Platform types
 * are written with full package names instead of imports.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptGlobalModuleExportDeclaration;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptGlobalModuleExportDeclarationImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptGlobalModuleExportDeclarationStub;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptGlobalModuleExportDeclarationStubImpl;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptGlobalModuleExportDeclarationElementType extends
        JSStubElementType<TypeScriptGlobalModuleExportDeclarationStub, TypeScriptGlobalModuleExportDeclaration> {
  public TypeScriptGlobalModuleExportDeclarationElementType() {
    super("TYPESCRIPT_GLOBAL_MODULE_EXPORT");
  }

  @Nullable
  @Override
  public com.intellij.psi.PsiElement construct(com.intellij.lang.ASTNode node) {
    // No node is filtered out: each one of this type becomes the declaration PSI.
    return new TypeScriptGlobalModuleExportDeclarationImpl(node);
  }

  @NotNull
  @Override
  public TypeScriptGlobalModuleExportDeclarationStub deserialize(@NotNull com.intellij.psi.stubs.StubInputStream dataStream,
                                                                 com.intellij.psi.stubs.StubElement parentStub)
          throws IOException {
    // Passing this ties the rebuilt stub to this element type, as createStub does for stubs built
    // from PSI. Fields must be read in the order they were written.
    return new TypeScriptGlobalModuleExportDeclarationStubImpl(dataStream, parentStub, this);
  }

  @NotNull
  @Override
  public TypeScriptGlobalModuleExportDeclarationStub createStub(@NotNull TypeScriptGlobalModuleExportDeclaration psi,
                                                                com.intellij.psi.stubs.StubElement parentStub) {
    // Built during indexing from the live declaration. deserialize must later produce an equal
    // stub from the stream written for it.
    return new TypeScriptGlobalModuleExportDeclarationStubImpl(psi, parentStub, this);
  }
}
