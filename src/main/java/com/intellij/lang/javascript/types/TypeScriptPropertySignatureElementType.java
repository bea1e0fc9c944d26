/*
 * Element type for TypeScript property signatures, built on the type-member element type base. It
 * supplies a stub from PSI, a stub from a serialized stream, and a PSI wrapper for an AST node.
 * Both stub constructors take the parent stub and this element type, so a round trip through the
 * index yields a stub of the same type.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptPropertySignatureImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptPropertySignatureStub;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptPropertySignatureStubImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptPropertySignatureElementType
  extends TypeScriptTypeMemberElementType<TypeScriptPropertySignatureStub, TypeScriptPropertySignature> {
  public TypeScriptPropertySignatureElementType() {
    super("PROPERTY_SIGNATURE");
  }

  @Override
  @NotNull
  public TypeScriptPropertySignatureStub createStub(@NotNull TypeScriptPropertySignature psi, StubElement parentStub) {
    // The stub is built from the live property signature. Anything it stores must also be written
    // and then read back by the stream constructor used in deserialize.
    return new TypeScriptPropertySignatureStubImpl(psi, parentStub, this);
  }

  @Override
  @NotNull
  public TypeScriptPropertySignatureStub deserialize(@NotNull StubInputStream dataStream,
                                                     StubElement parentStub) throws IOException {
    // Reads in the same order the property signature stub writes. Adding a stored field means
    // updating both sides together.
    return new TypeScriptPropertySignatureStubImpl(dataStream, parentStub, this);
  }

  @Override
  @Nullable
  public PsiElement construct(ASTNode node) {
    // Always returns a new property signature implementation wrapping the node, never null despite
    // the Nullable annotation.
    return new TypeScriptPropertySignatureImpl(node);
  }
}
