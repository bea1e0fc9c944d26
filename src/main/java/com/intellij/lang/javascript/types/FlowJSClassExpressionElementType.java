/*
 * Specialises the Flow class element type for class expressions. It overrides construct,
 * createStub and deserialize, so none of the parent's implementations run for this type. The
 * caller passes in the debug name.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.ES6Class;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ClassStub;
import com.intellij.lang.flow.FlowJSClassExpressionStubImpl;
import com.intellij.lang.javascript.flow.psi.impl.FlowJSClassExpressionImpl;
import com.intellij.lang.javascript.psi.ecma6.FlowJSClass;
import com.intellij.lang.javascript.psi.stubs.FlowJSClassStub;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FlowJSClassExpressionElementType extends FlowJSClassElementType {
  public FlowJSClassExpressionElementType(@NonNls String name) {
    super(name);
  }

  @Override
  public @NotNull FlowJSClassStub createStub(final @NotNull ES6Class psi, final StubElement parentStub) {
    // Narrows the return type to FlowJSClassStub, while deserialize still declares ES6ClassStub;
    // the cast to FlowJSClass needs PSI of that kind.
    return new FlowJSClassExpressionStubImpl((FlowJSClass)psi, parentStub, this);
  }

  @Override
  public @NotNull ES6ClassStub deserialize(final @NotNull StubInputStream dataStream, final StubElement parentStub) throws IOException {
    return new FlowJSClassExpressionStubImpl(dataStream, parentStub, this);
  }

  @Override
  public @Nullable PsiElement construct(final ASTNode node) {
    // Wraps the node in expression PSI rather than the class PSI the parent builds.
    return new FlowJSClassExpressionImpl(node);
  }
}
