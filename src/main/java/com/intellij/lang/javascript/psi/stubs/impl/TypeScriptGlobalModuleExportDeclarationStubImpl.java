/*
 * Stub for a TypeScript global module export declaration that takes its element type from the
 * caller on both paths. The base's default empty flags mean nothing of the declaration is stored,
 * and createPsi rebuilds a TypeScriptGlobalModuleExportDeclarationImpl with that same type.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptGlobalModuleExportDeclaration;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptGlobalModuleExportDeclarationImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptGlobalModuleExportDeclarationStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import java.io.IOException;
import org.jetbrains.annotations.NotNull;

/**
 * The stub of a TypeScriptGlobalModuleExportDeclaration: it holds no state of its own, so it writes and reads only the common part.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptGlobalModuleExportDeclarationStubImpl extends JSStubBase<TypeScriptGlobalModuleExportDeclaration> implements TypeScriptGlobalModuleExportDeclarationStub {
  /**
   * Build path; the caller's element type is kept and handed to the PSI in createPsi.
   */
  public TypeScriptGlobalModuleExportDeclarationStubImpl(TypeScriptGlobalModuleExportDeclaration psi, StubElement parent, @NotNull IStubElementType elementType) {
    super(psi, parent, elementType);
  }

  /**
   * Read path; the element type must be the one the stub was written with.
   */
  public TypeScriptGlobalModuleExportDeclarationStubImpl(@NotNull StubInputStream dataStream, StubElement parent, IStubElementType elementType) throws IOException {
    super(dataStream, parent, elementType);
  }

  @Override
  public TypeScriptGlobalModuleExportDeclaration createPsi() {
    return new TypeScriptGlobalModuleExportDeclarationImpl(this, getStubType());
  }
}
