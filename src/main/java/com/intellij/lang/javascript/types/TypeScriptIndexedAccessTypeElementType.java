/*
 * Supplies the element type for TypeScript indexed access types, a subclass of
 * TypeScriptTypeElementType. construct wraps an AST node in PSI, while createStub and deserialize
 * both produce a stub that holds only its parent and this element type, so the stub records where
 * the node sits in the tree and nothing about its content.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexedAccessType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptIndexedAccessTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptIndexedAccessTypeStub;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptIndexedAccessTypeStubImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptIndexedAccessTypeElementType extends TypeScriptTypeElementType<TypeScriptIndexedAccessTypeStub, TypeScriptIndexedAccessType> {

  public TypeScriptIndexedAccessTypeElementType() {
    super("INDEXED_ACCESS_TYPE");
  }

  @Override
  @Nullable
  public PsiElement construct(ASTNode node) {
    return new TypeScriptIndexedAccessTypeImpl(node);
  }

  @NotNull
  @Override
  public TypeScriptIndexedAccessTypeStub deserialize(@NotNull StubInputStream dataStream,
                                                     StubElement parentStub) throws IOException {
    // dataStream is not read here. The stub is built from the parent and this element type alone,
    // exactly as createStub builds it, so a loaded stub and a freshly built one are identical.
    return new TypeScriptIndexedAccessTypeStubImpl(parentStub, this);
  }

  @NotNull
  @Override
  public TypeScriptIndexedAccessTypeStub createStub(@NotNull TypeScriptIndexedAccessType psi, StubElement parentStub) {
    // psi is not consulted; passing this lets the stub report its own element type.
    return new TypeScriptIndexedAccessTypeStubImpl(parentStub, this);
  }
}
