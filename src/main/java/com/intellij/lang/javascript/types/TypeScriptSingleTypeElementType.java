/*
 * Stub element type for a single TypeScript type reference node. It gives the stub framework the
 * usual three factories: a stub from PSI, a stub restored from the stub stream, and PSI from an
 * AST node. Both stub factories pass this element type along with the parent stub, so stubs keep
 * their element type across serialization.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptSingleType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptSingleTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptSingleTypeStub;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptSingleTypeStubImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptSingleTypeElementType extends TypeScriptTypeElementType<TypeScriptSingleTypeStub, TypeScriptSingleType> {
  public TypeScriptSingleTypeElementType() {
    super("SINGLE_TYPE");
  }

  @Override
  @NotNull
  public TypeScriptSingleTypeStub createStub(@NotNull TypeScriptSingleType psi, StubElement parentStub) {
    // The stub takes its data from the PSI here. deserialize must be able to restore the same data
    // from the stream.
    return new TypeScriptSingleTypeStubImpl(psi, parentStub, this);
  }

  @Override
  @Nullable
  public PsiElement construct(ASTNode node) {
    // Declared as PsiElement but always returns a single type implementation for the node, never
    // null.
    return new TypeScriptSingleTypeImpl(node);
  }

  @Override
  @NotNull
  public TypeScriptSingleTypeStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws
                                                                                                  IOException {
    // The stream must be positioned at this stub's data. The stub constructor reads exactly the
    // fields the single type stub wrote.
    return new TypeScriptSingleTypeStubImpl(dataStream, parentStub, this);
  }
}
