/*
 * Supplies the element type for TypeScript mapped types under TypeScriptTypeElementType.
 * createStub builds a stub from the PSI, deserialize rebuilds it from a stream, and both pass this
 * element type to the stub. construct wraps an AST node in the matching PSI implementation.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptMappedType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptMappedTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptMappedTypeStub;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptMappedTypeStubImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptMappedTypeElementType extends TypeScriptTypeElementType<TypeScriptMappedTypeStub, TypeScriptMappedType> {

  public TypeScriptMappedTypeElementType() {
    super("MAPPED_TYPE");
  }

  @NotNull
  @Override
  public TypeScriptMappedTypeStub createStub(@NotNull TypeScriptMappedType psi, StubElement parentStub) {
    // this is handed to the stub so it carries its element type.
    return new TypeScriptMappedTypeStubImpl(psi, parentStub, this);
  }

  @Override
  @Nullable
  public PsiElement construct(ASTNode node) {
    return new TypeScriptMappedTypeImpl(node);
  }

  @NotNull
  @Override
  public TypeScriptMappedTypeStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub)
    throws IOException {
    // The stream constructor reads back what the stub stored, with the same parent and element
    // type as createStub.
    return new TypeScriptMappedTypeStubImpl(dataStream, parentStub, this);
  }
}
