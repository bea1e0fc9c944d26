/*
 * Element type for object destructuring patterns, wiring three conversions. construct makes
 * JSDestructuringObjectImpl from an AST node, createStub captures that PSI as a
 * JSDestructuringObjectStubImpl under its parent, and deserialize rebuilds the stub from a
 * StubInputStream. The PSI-based and stream-based stub constructors have to agree, because a stub
 * made from PSI is later read back through the stream form.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSDestructuringObject;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.impl.JSDestructuringObjectImpl;
import com.intellij.lang.javascript.psi.stubs.impl.JSDestructuringObjectStubImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSDestructuringObjectElementType extends
                                              JSStubElementType<JSDestructuringObjectStubImpl, JSDestructuringObject> {
  public JSDestructuringObjectElementType() {
    super("DESTRUCTURING_OBJECT");
  }

  @Override
  @NotNull
  public JSDestructuringObjectStubImpl createStub(@NotNull JSDestructuringObject psi, StubElement parentStub) {
    return new JSDestructuringObjectStubImpl(psi, parentStub);
  }

  @Override
  @Nullable
  public PsiElement construct(ASTNode node) {
    return new JSDestructuringObjectImpl(node);
  }

  @NotNull
  @Override
  public JSDestructuringObjectStubImpl deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    return new JSDestructuringObjectStubImpl(dataStream, parentStub);
  }

  @Override
  public boolean shouldCreateStub(ASTNode node) {
    // Object patterns are stubbed on the same var-container rule as the array and assignment
    // types.
    return JSVarStatementElementType.shouldCreateStubForVarContainer(node);
  }
}
