/*
 * Handles TypeScript function type annotations, such as a parameter typed as a function. It wraps
 * AST nodes in TypeScriptFunctionTypeImpl and stores them as TypeScriptFunctionTypeStubImpl stubs.
 * It keeps every such type out of the symbol index, since a type expression declares no named
 * symbol of its own.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptFunctionTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionTypeStub;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptFunctionTypeStubImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptFunctionTypeElementType extends TypeScriptTypeElementType<TypeScriptFunctionTypeStub, TypeScriptFunctionType> {

  public TypeScriptFunctionTypeElementType() {
    super("FUNCTION_TYPE");
  }

  @NotNull
  @Override
  public TypeScriptFunctionTypeStub createStub(@NotNull TypeScriptFunctionType psi, StubElement parentStub) {
    return new TypeScriptFunctionTypeStubImpl(psi, parentStub);
  }

  @Nullable
  @Override
  public PsiElement construct(ASTNode node) {
    return new TypeScriptFunctionTypeImpl(node);
  }

  @NotNull
  @Override
  public TypeScriptFunctionTypeStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub)
          throws IOException {
    // Must read fields in the same order they were written for this stub, or later stubs in the
    // stream are misread.
    return new TypeScriptFunctionTypeStubImpl(dataStream, parentStub);
  }

  @Override
  public boolean shouldIndexSymbol(@NotNull TypeScriptFunctionType psi) {
    // Returns false for every function type, so none reach the symbol index. Such types are still
    // stored as stubs and found by walking the stub tree.
    return false;
  }
}
