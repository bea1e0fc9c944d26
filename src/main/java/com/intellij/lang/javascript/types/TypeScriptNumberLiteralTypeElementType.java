/*
 * Stub element type for TypeScript number literal types. It supplies the stub framework with three
 * factories: a stub from PSI, a stub from a serialized stream, and PSI from an AST node. Its stub
 * is the generic literal-type stub parameterized by the number literal PSI type, the same shape
 * the string literal element type uses.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptNumberLiteralType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptNumberLiteralTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptLiteralTypeStub;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptNumberLiteralTypeStubImpl;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptNumberLiteralTypeElementType extends TypeScriptTypeElementType<TypeScriptLiteralTypeStub<TypeScriptNumberLiteralType>,
  TypeScriptNumberLiteralType> {
  public TypeScriptNumberLiteralTypeElementType() {
    super("NUMBER_LITERAL_TYPE");
  }

  @Override
  @NotNull
  public TypeScriptLiteralTypeStub<TypeScriptNumberLiteralType> createStub(@NotNull TypeScriptNumberLiteralType psi, StubElement parentStub) {
    // Passes this element type into the stub, as deserialize does below, so that stubs built from
    // PSI and stubs read from the stream carry the same element type.
    return new TypeScriptNumberLiteralTypeStubImpl(psi, parentStub, this);
  }

  @Override
  @NotNull
  public TypeScriptLiteralTypeStub<TypeScriptNumberLiteralType> deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws
                                                                                                                                                                 IOException {
    // Must read back exactly the data the number literal stub wrote for itself. Otherwise later
    // stubs in the stream would be misread.
    return new TypeScriptNumberLiteralTypeStubImpl(dataStream, parentStub, this);
  }

  @Override
  @Nullable
  public TypeScriptNumberLiteralType construct(ASTNode node) {
    // The return type is narrowed from PsiElement to the number literal PSI type, which a
    // covariant override permits. A new implementation is returned every time, never null.
    return new TypeScriptNumberLiteralTypeImpl(node);
  }
}
