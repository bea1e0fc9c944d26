/*
 * Supplies Flow function-expression PSI and stubs for a node type named by the caller, built on
 * the shared function element type base. Besides construct, createStub and deserialize, it decides
 * which expressions go into the symbol index, using the same rule as plain function expressions.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.flow.FlowJSFunctionExpressionStubImpl;
import com.intellij.lang.javascript.flow.psi.impl.FlowJSFunctionExpressionImpl;
import com.intellij.lang.javascript.psi.JSFunctionElementTypeBase;
import com.intellij.lang.javascript.psi.ecma6.FlowJSFunctionExpression;
import com.intellij.lang.javascript.psi.stubs.FlowJSFunctionExpressionStub;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FlowJSFunctionExpressionElementType extends JSFunctionElementTypeBase<FlowJSFunctionExpressionStub, FlowJSFunctionExpression> {
  public FlowJSFunctionExpressionElementType(@NonNls String debugName) {
    super(debugName);
  }

  @Override
  public @Nullable PsiElement construct(final ASTNode node) {
    return new FlowJSFunctionExpressionImpl(node);
  }

  @Override
  public @NotNull FlowJSFunctionExpressionStub createStub(final @NotNull FlowJSFunctionExpression psi, final StubElement parentStub) {
    return new FlowJSFunctionExpressionStubImpl(psi, parentStub, this);
  }

  @Override
  public @NotNull FlowJSFunctionExpressionStub deserialize(final @NotNull StubInputStream dataStream, final StubElement parentStub)
    throws IOException {
    // Builds the same stub class as createStub, but reads it from the stream instead of from PSI.
    return new FlowJSFunctionExpressionStubImpl(dataStream, parentStub, this);
  }

  @Override
  public boolean shouldIndexSymbol(final @NotNull FlowJSFunctionExpression psi) {
    // Delegates to the plain function-expression rule, so Flow and non-Flow function expressions
    // are indexed by one test; any change to that rule affects both.
    return JSFunctionExpressionElementType.shouldIndexFunctionExpression(psi);
  }
}
