/*
 * Supplies the element type for named generic arguments under TypeScriptTypeElementType. construct
 * wraps an AST node in PSI, createStub builds a stub from that PSI, and deserialize restores it
 * from a StubInputStream. Both stub paths give the stub this element type.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptNamedGenericArgumentType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptNamedGenericArgumentTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptNamedGenericArgumentTypeStub;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptNamedGenericArgumentTypeStubImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptNamedGenericArgumentTypeElementType
  extends TypeScriptTypeElementType<TypeScriptNamedGenericArgumentTypeStub, TypeScriptNamedGenericArgumentType> {

  public TypeScriptNamedGenericArgumentTypeElementType() {
    super("NAMED_GENERIC_ARG");
  }

  @Override
  @Nullable
  public PsiElement construct(ASTNode node) {
    // Each AST node of this kind becomes a TypeScriptNamedGenericArgumentTypeImpl.
    return new TypeScriptNamedGenericArgumentTypeImpl(node);
  }

  @NotNull
  @Override
  public TypeScriptNamedGenericArgumentTypeStub deserialize(@NotNull StubInputStream dataStream,
                                                            StubElement parentStub) throws IOException {
    // Unlike the indexed access type, this stub reads its own data from dataStream, so the read
    // must match what was written.
    return new TypeScriptNamedGenericArgumentTypeStubImpl(dataStream, parentStub, this);
  }

  @NotNull
  @Override
  public TypeScriptNamedGenericArgumentTypeStub createStub(@NotNull TypeScriptNamedGenericArgumentType psi,
                                                           StubElement parentStub) {
    // The stub is built from the PSI under parentStub, with this element type, which matches what
    // deserialize produces for a stored copy.
    return new TypeScriptNamedGenericArgumentTypeStubImpl(psi, parentStub, this);
  }
}
