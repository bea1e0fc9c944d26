/*
 * Supplies the element type for TypeScript infer types under TypeScriptTypeElementType. A stub
 * comes either from the PSI through createStub or from a StubInputStream through deserialize, and
 * construct wraps an AST node in PSI. Both stub paths pass this element type to the stub
 * constructor.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInferType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptInferTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptInferTypeStub;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptInferTypeStubImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptInferTypeElementType extends TypeScriptTypeElementType<TypeScriptInferTypeStub, TypeScriptInferType> {

  public TypeScriptInferTypeElementType() {
    super("INFER_TYPE");
  }

  @NotNull
  @Override
  public TypeScriptInferTypeStub createStub(@NotNull TypeScriptInferType psi, StubElement parentStub) {
    // Passing this ties the new stub to this element type alongside its PSI source and parent.
    return new TypeScriptInferTypeStubImpl(psi, parentStub, this);
  }

  @NotNull
  @Override
  public TypeScriptInferTypeStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    // The stream constructor has to read back what the stub stored, in the same order.
    return new TypeScriptInferTypeStubImpl(dataStream, parentStub, this);
  }

  @Override
  @Nullable
  public PsiElement construct(ASTNode node) {
    return new TypeScriptInferTypeImpl(node);
  }
}
