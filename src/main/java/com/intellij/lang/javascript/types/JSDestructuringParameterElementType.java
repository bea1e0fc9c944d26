/*
 * Element type for destructuring patterns in parameter position. construct builds
 * JSDestructuringParameterImpl from an AST node, createStub turns that PSI into a
 * JSDestructuringParameterStubImpl attached to its parent stub, and deserialize rebuilds that stub
 * from a StubInputStream.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSDestructuringParameter;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.impl.JSDestructuringParameterImpl;
import com.intellij.lang.javascript.psi.stubs.impl.JSDestructuringParameterStubImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Unlike its sibling destructuring types, this class declares no shouldCreateStub override, so
 * whether a parameter pattern gets a stub is left to the JSStubElementType default rather than the
 * var-container rule.
 */
public class JSDestructuringParameterElementType extends
                                            JSStubElementType<JSDestructuringParameterStubImpl, JSDestructuringParameter> {
  public JSDestructuringParameterElementType() {
    super("DESTRUCTURING_PARAMETER");
  }

  @Override
  @NotNull
  public JSDestructuringParameterStubImpl createStub(@NotNull JSDestructuringParameter psi, StubElement parentStub) {
    return new JSDestructuringParameterStubImpl(psi, parentStub);
  }

  @Override
  @Nullable
  public PsiElement construct(ASTNode node) {
    return new JSDestructuringParameterImpl(node);
  }

  @NotNull
  @Override
  public JSDestructuringParameterStubImpl deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    return new JSDestructuringParameterStubImpl(dataStream, parentStub);
  }
}
