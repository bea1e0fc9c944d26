/*
 * Supplies the stub element type for TypeScript interfaces directly under JSStubElementType.
 * construct wraps a parsed AST node in PSI, createStub condenses that PSI into a stub, and
 * deserialize rebuilds the stub from a stream when a stored tree is loaded.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptInterfaceImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptInterfaceStub;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptInterfaceStubImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptInterfaceElementType extends JSStubElementType<TypeScriptInterfaceStub, TypeScriptInterface> {

  public TypeScriptInterfaceElementType() {
    super("TYPESCRIPT_INTERFACE");
  }

  @Override
  @NotNull
  public TypeScriptInterfaceStub createStub(@NotNull TypeScriptInterface psi, StubElement parentStub) {
    // The stub is built from the interface PSI and placed under parentStub. No element type is
    // passed, unlike the mapped-type and module stubs.
    return new TypeScriptInterfaceStubImpl(psi, parentStub);
  }

  @Override
  @Nullable
  public PsiElement construct(final ASTNode node) {
    return new TypeScriptInterfaceImpl(node);
  }

  @NotNull
  @Override
  public TypeScriptInterfaceStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    // Reading must mirror the stub's write order, or later stubs in the same stream are misread.
    return new TypeScriptInterfaceStubImpl(dataStream, parentStub);
  }
}
