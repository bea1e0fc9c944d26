/*
 * Registers the stub element type for destructuring array patterns. construct turns a parsed node
 * into JSDestructuringArrayImpl, createStub builds a JSDestructuringArrayStubImpl from that PSI
 * under a parent stub, and deserialize rebuilds the same stub class from a StubInputStream, so
 * both stub paths yield one class. Whether a node gets a stub at all is left to the shared
 * var-container rule.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSDestructuringArray;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.impl.JSDestructuringArrayImpl;
import com.intellij.lang.javascript.psi.stubs.impl.JSDestructuringArrayStubImpl;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSDestructuringArrayElementType extends
                                             JSStubElementType<JSDestructuringArrayStubImpl, JSDestructuringArray> {
  public JSDestructuringArrayElementType() {
    super("DESTRUCTURING_ARRAY");
  }

  @Override
  @NotNull
  public JSDestructuringArrayStubImpl createStub(@NotNull JSDestructuringArray psi, StubElement parentStub) {
    return new JSDestructuringArrayStubImpl(psi, parentStub);
  }

  @Override
  @Nullable
  public JSDestructuringArray construct(ASTNode node) {
    return new JSDestructuringArrayImpl(node);
  }

  @NotNull
  @Override
  public JSDestructuringArrayStubImpl deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws
                                                                                                               IOException {
    return new JSDestructuringArrayStubImpl(dataStream, parentStub);
  }

  @Override
  public boolean shouldCreateStub(ASTNode node) {
    // The var-container test from JSVarStatementElementType is applied to this node directly, so
    // an array pattern is stubbed or skipped on the same rule as its sibling destructuring types.
    return JSVarStatementElementType.shouldCreateStubForVarContainer(node);
  }
}
