/*
 * Ties the ES6_DECORATOR_DECLARATION node type to decorator-declaration PSI and stubs. construct
 * wraps the parser's node, createStub turns the PSI into a stub, and deserialize restores that
 * stub from a stream. Both stub paths pass this element type along with the parent stub.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.impl.ES6DecoratorDeclarationImpl;
import com.intellij.lang.ecmascript6.stubs.impl.ES6DecoratorDeclarationStubImpl;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.ecma6.ES6DecoratorDeclaration;
import com.intellij.lang.javascript.psi.stubs.ES6DecoratorDeclarationStub;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ES6DecoratorDeclarationElementType extends JSStubElementType<ES6DecoratorDeclarationStub, ES6DecoratorDeclaration> {
  public ES6DecoratorDeclarationElementType() {
    super("ES6_DECORATOR_DECLARATION");
  }

  @Override
  public @Nullable PsiElement construct(final ASTNode node) {
    return new ES6DecoratorDeclarationImpl(node);
  }

  @Override
  public @NotNull ES6DecoratorDeclarationStub createStub(final @NotNull ES6DecoratorDeclaration psi, final StubElement parentStub) {
    return new ES6DecoratorDeclarationStubImpl(psi, parentStub, this);
  }

  @Override
  public @NotNull ES6DecoratorDeclarationStub deserialize(final @NotNull StubInputStream dataStream, final StubElement parentStub)
    throws IOException {
    // Reads the stub from the stream instead of from PSI, and yields the same stub class as
    // createStub, with this type attached.
    return new ES6DecoratorDeclarationStubImpl(dataStream, parentStub, this);
  }
}
