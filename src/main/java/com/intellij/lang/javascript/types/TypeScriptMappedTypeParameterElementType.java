/*
 * Supplies the stub element type for the parameter of a TypeScript mapped type. construct turns an
 * AST node into PSI, createStub builds a stub from that PSI, and deserialize restores it from a
 * stream. Both stub paths pass this element type to the stub. shouldIndexSymbol opts the parameter
 * out of symbol indexing.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptMappedTypeParameter;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptMappedTypeParameterImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptMappedTypeParameterStub;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptMappedTypeParameterStubImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptMappedTypeParameterElementType
  extends JSStubElementType<TypeScriptMappedTypeParameterStub, TypeScriptMappedTypeParameter> {

  public TypeScriptMappedTypeParameterElementType() {
    super("MAPPED_TYPE_PARAMETER");
  }

  @NotNull
  @Override
  public TypeScriptMappedTypeParameterStub createStub(
    @NotNull TypeScriptMappedTypeParameter psi, StubElement parentStub) {
    // The stub records its PSI source, parent and this element type.
    return new TypeScriptMappedTypeParameterStubImpl(psi, parentStub, this);
  }

  @Override
  @Nullable
  public PsiElement construct(ASTNode node) {
    return new TypeScriptMappedTypeParameterImpl(node);
  }

  @NotNull
  @Override
  public TypeScriptMappedTypeParameterStub deserialize(
    @NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    // The stream must be read in the same order the stub's data was written.
    return new TypeScriptMappedTypeParameterStubImpl(dataStream, parentStub, this);
  }

  @Override
  public boolean shouldIndexSymbol(@NotNull TypeScriptMappedTypeParameter psi) {
    // Always false, so mapped-type parameters are kept out of the symbol indexing that this hook
    // decides, while stubs are still built and read as above.
    return false;
  }
}
