/*
 * Ties decorator nodes to their PSI and stub classes, and builds stubs only when the parent check
 * allows it. The debug name handed to the base is ATTRIBUTE, but toString reports TS:ATTRIBUTE.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.ecma6.ES6Decorator;
import com.intellij.lang.javascript.psi.stubs.ES6DecoratorStub;
import com.intellij.lang.javascript.psi.stubs.impl.ES6DecoratorStubImpl;
import com.intellij.lang.javascript.psi.stubs.impl.StubTreeUtil;
import com.intellij.lang.typescript.psi.impl.ES6DecoratorImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class ES6DecoratorElementType extends JSStubElementType<ES6DecoratorStub, ES6Decorator> {
  public ES6DecoratorElementType() {
    super("ATTRIBUTE");
  }

  @Override
  public @NotNull ES6DecoratorStub createStub(final @NotNull ES6Decorator psi, final StubElement parentStub) {
    // Unlike the other element types here, no element type is passed to the stub; it gets only the
    // PSI and the parent stub.
    return new ES6DecoratorStubImpl(psi, parentStub);
  }

  @Override
  public PsiElement construct(final ASTNode node) {
    return new ES6DecoratorImpl(node);
  }

  @Override
  public @NotNull ES6DecoratorStub deserialize(final @NotNull StubInputStream dataStream, final StubElement parentStub) throws IOException {
    return new ES6DecoratorStubImpl(dataStream, parentStub);
  }

  @Override
  public String toString() {
    // Overrides only the printed form; the name given to the base constructor remains ATTRIBUTE.
    return "TS:ATTRIBUTE";
  }

  @Override
  public boolean shouldCreateStub(final ASTNode node) {
    // When this returns false, no stub is built for the decorator node.
    return StubTreeUtil.checkParentStubShouldCreate(node);
  }
}
