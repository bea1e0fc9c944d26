/*
 * Stub element type for TypeScript template literal types. It wraps AST nodes in template literal
 * PSI and creates stubs either from the parsed PSI or from serialized stub data. Both stub
 * factories hand this element type to the stub implementation, so the stub's type is the same
 * whichever path produced it.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTemplateLiteralType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptTemplateLiteralTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTemplateLiteralTypeStub;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptTemplateLiteralTypeStubImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptTemplateLiteralTypeElementType
  extends TypeScriptTypeElementType<TypeScriptTemplateLiteralTypeStub, TypeScriptTemplateLiteralType> {
  public TypeScriptTemplateLiteralTypeElementType() {
    super("TEMPLATE_LITERAL_TYPE");
  }

  @Override
  @Nullable
  public PsiElement construct(ASTNode node) {
    // Always returns a new template literal type implementation, never null despite the Nullable
    // annotation.
    return new TypeScriptTemplateLiteralTypeImpl(node);
  }

  @Override
  @NotNull
  public TypeScriptTemplateLiteralTypeStub createStub(@NotNull TypeScriptTemplateLiteralType psi, StubElement<?> parentStub) {
    // The parent stub is typed with a wildcard here, while deserialize takes the raw StubElement
    // type. Both pass it through to the stub unchanged.
    return new TypeScriptTemplateLiteralTypeStubImpl(psi, parentStub, this);
  }

  @Override
  @NotNull
  public TypeScriptTemplateLiteralTypeStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    // Reads back exactly the data the template literal stub wrote. Any change to what the stub
    // stores must be made in both constructors.
    return new TypeScriptTemplateLiteralTypeStubImpl(dataStream, parentStub, this);
  }
}
