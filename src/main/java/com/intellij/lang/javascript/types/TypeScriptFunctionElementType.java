/*
 * Ties TypeScript function declarations to TypeScriptFunctionImpl PSI and
 * TypeScriptFunctionStubImpl stubs. createStub and deserialize produce the same stub class from
 * two sources: the live PSI and a stored stream. This lets indexed data stand in for the parsed
 * tree.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptFunctionImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionStub;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptFunctionStubImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptFunctionElementType extends JSStubElementType<TypeScriptFunctionStub<TypeScriptFunction>, TypeScriptFunction> {
  public TypeScriptFunctionElementType() {
    super("TYPESCRIPT_FUNCTION");
  }

  @NotNull
  @Override
  public TypeScriptFunctionStub<TypeScriptFunction> createStub(@NotNull TypeScriptFunction psi, StubElement parentStub) {
    // Unlike the signature and field types, the stub is not handed this element type; the stub
    // implementation supplies its own type.
    return new TypeScriptFunctionStubImpl(psi, parentStub);
  }

  @Nullable
  @Override
  public PsiElement construct(ASTNode node) {
    return new TypeScriptFunctionImpl(node);
  }

  @NotNull
  @Override
  public TypeScriptFunctionStub<TypeScriptFunction> deserialize(@NotNull StubInputStream dataStream, StubElement parentStub)
          throws IOException {
    // The stream is read back in the same field order it was written. A reordering corrupts later
    // reads from the same stream.
    return new TypeScriptFunctionStubImpl(dataStream, parentStub);
  }
}
