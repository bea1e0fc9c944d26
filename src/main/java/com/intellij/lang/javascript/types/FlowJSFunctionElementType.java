/*
 * Supplies Flow function PSI and stubs for a function node type named by the caller, built on the
 * shared function element type base. construct wraps the parsed node, createStub turns that PSI
 * into a FlowJSFunctionStub, and deserialize rebuilds the same stub class from the stream.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.flow.FlowJSFunctionStubImpl;
import com.intellij.lang.javascript.flow.psi.impl.FlowJSFunctionImpl;
import com.intellij.lang.javascript.psi.JSFunctionElementTypeBase;
import com.intellij.lang.javascript.psi.ecma6.FlowJSFunction;
import com.intellij.lang.javascript.psi.stubs.FlowJSFunctionStub;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FlowJSFunctionElementType extends JSFunctionElementTypeBase<FlowJSFunctionStub, FlowJSFunction> {
  public FlowJSFunctionElementType(final @NonNls String debugName) {
    super(debugName);
  }

  @Override
  public @Nullable PsiElement construct(final ASTNode node) {
    return new FlowJSFunctionImpl(node);
  }

  @Override
  public @NotNull FlowJSFunctionStub createStub(final @NotNull FlowJSFunction psi, final StubElement parentStub) {
    // Hands the element type to the stub along with the PSI and the parent; deserialize does the
    // same, so both paths give one stub class.
    return new FlowJSFunctionStubImpl(psi, parentStub, this);
  }

  @Override
  public @NotNull FlowJSFunctionStub deserialize(@NotNull final StubInputStream dataStream, final StubElement parentStub)
    throws IOException {
    return new FlowJSFunctionStubImpl(dataStream, parentStub, this);
  }
}
