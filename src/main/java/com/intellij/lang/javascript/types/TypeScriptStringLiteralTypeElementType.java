/*
 * Stub element type for TypeScript string literal types. It mirrors the number literal element
 * type, using the same generic literal-type stub interface with the string literal PSI type as its
 * parameter. It builds stubs from PSI or from the stub stream and wraps AST nodes in string
 * literal PSI.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptStringLiteralType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptStringLiteralTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptLiteralTypeStub;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptStringLiteralTypeStubImpl;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptStringLiteralTypeElementType extends TypeScriptTypeElementType<TypeScriptLiteralTypeStub<TypeScriptStringLiteralType>,
  TypeScriptStringLiteralType> {

  public TypeScriptStringLiteralTypeElementType() {
    super("STRING_LITERAL_TYPE");
  }

  @Override
  @NotNull
  public TypeScriptLiteralTypeStub<TypeScriptStringLiteralType> createStub(@NotNull TypeScriptStringLiteralType psi, StubElement parentStub) {
    // Passes this element type into the stub, as deserialize does, so stubs from both paths report
    // this type and not the number literal one that shares the stub interface.
    return new TypeScriptStringLiteralTypeStubImpl(psi, parentStub, this);
  }

  @Override
  @NotNull
  public TypeScriptLiteralTypeStub<TypeScriptStringLiteralType> deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws
                                                                                                                                    IOException {
    // Must consume exactly the bytes the string literal stub wrote. Otherwise every stub read
    // after it would be misaligned.
    return new TypeScriptStringLiteralTypeStubImpl(dataStream, parentStub, this);
  }

  @Override
  @Nullable
  public TypeScriptStringLiteralType construct(ASTNode node) {
    // The return type is narrowed to the string literal PSI type. A new implementation wrapping
    // the node is always returned, never null.
    return new TypeScriptStringLiteralTypeImpl(node);
  }
}
