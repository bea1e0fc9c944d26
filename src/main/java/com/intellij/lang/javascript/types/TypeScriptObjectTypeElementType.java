/*
 * Stub element type for TypeScript object types. createStub builds a stub from parsed PSI,
 * deserialize rebuilds it from the stub stream, and construct wraps an AST node in PSI. Both stub
 * paths hand this element type to the stub implementation, so a stub keeps the same type after a
 * round trip through the index.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptObjectType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptObjectTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptObjectTypeStub;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptObjectTypeStubImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptObjectTypeElementType extends TypeScriptTypeElementType<TypeScriptObjectTypeStub, TypeScriptObjectType> {
  public TypeScriptObjectTypeElementType() {
    super("OBJECT_TYPE");
  }

  @Override
  @NotNull
  public TypeScriptObjectTypeStub createStub(@NotNull TypeScriptObjectType psi, StubElement parentStub) {
    // The stub is built from a live PSI object type. Whatever it records must also be restorable
    // by the stream constructor used in deserialize.
    return new TypeScriptObjectTypeStubImpl(psi, parentStub, this);
  }

  @Override
  @Nullable
  public PsiElement construct(ASTNode node) {
    // Always returns a new object type implementation wrapping the node, so the Nullable
    // annotation is never exercised here.
    return new TypeScriptObjectTypeImpl(node);
  }

  @Override
  @NotNull
  public TypeScriptObjectTypeStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws
                                                                                                   IOException {
    // Reads the fields in the order the object type stub wrote them. Changing what the stub writes
    // means changing this read path with it.
    return new TypeScriptObjectTypeStubImpl(dataStream, parentStub, this);
  }
}
