/*
 * Supplies the element type for TypeScript index signatures and inherits from
 * TypeScriptTypeMemberElementType rather than directly from JSStubElementType. construct turns an
 * AST node into PSI, createStub condenses that PSI into a stub, and deserialize reads the same
 * stub kind back from a stream.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexSignature;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptIndexSignatureImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptIndexSignatureStub;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptIndexSignatureStubImpl;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptIndexSignatureElementType extends TypeScriptTypeMemberElementType<TypeScriptIndexSignatureStub, TypeScriptIndexSignature> {

  public TypeScriptIndexSignatureElementType() {
    super("INDEX_SIGNATURE");
  }

  @Override
  @NotNull
  public TypeScriptIndexSignatureStub createStub(@NotNull TypeScriptIndexSignature psi, StubElement parentStub) {
    // Unlike several sibling types, the stub constructor here receives no element type argument,
    // only the PSI and its parent.
    return new TypeScriptIndexSignatureStubImpl(psi, parentStub);
  }

  @Override
  @Nullable
  public TypeScriptIndexSignature construct(ASTNode node) {
    // The return type is narrowed from PsiElement to TypeScriptIndexSignature, so callers of this
    // element type get the specific PSI interface.
    return new TypeScriptIndexSignatureImpl(node);
  }

  @NotNull
  @Override
  public TypeScriptIndexSignatureStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    // The stream constructor must consume exactly what the stub wrote, in the same order, or the
    // entries that follow it in the stream are misread.
    return new TypeScriptIndexSignatureStubImpl(dataStream, parentStub);
  }
}
