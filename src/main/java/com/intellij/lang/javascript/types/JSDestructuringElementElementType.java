/*
 * Generic stub element type for destructuring assignments, typed over the PSI interface PsiT so
 * that subclasses can reuse it under their own debug names. The public constructor fixes the name
 * to DESTRUCTURING_ASSIGNMENT. Stubs built from PSI and stubs read from a stream both carry this
 * instance as their element type. construct always makes a JSDestructuringElementImpl, whatever
 * PsiT is. Stub creation follows the var-container rule.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSStubElementTypes;
import com.intellij.lang.javascript.psi.JSDestructuringElement;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.impl.JSDestructuringElementImpl;
import com.intellij.lang.javascript.psi.stubs.impl.JSDestructuringElementStubImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSDestructuringElementElementType<PsiT extends JSDestructuringElement> extends
                                                                                    JSStubElementType<JSDestructuringElementStubImpl<PsiT>, PsiT> {

  public JSDestructuringElementElementType() {
    this("DESTRUCTURING_ASSIGNMENT");
  }

  /**
   * Lets a subclass register a distinct element type, with all other behaviour inherited unless
   * overridden.
   */
  protected JSDestructuringElementElementType(final String debugName) {
    super(debugName);
  }

  @Override
  @NotNull
  public JSDestructuringElementStubImpl<PsiT> createStub(@NotNull PsiT psi, StubElement<?> parentStub) {
    // Every stub is tagged with this element type, so a subclass with another debug name keeps
    // its own type.
    return new JSDestructuringElementStubImpl<PsiT>(psi, parentStub, this);
  }

  @Override
  @Nullable
  @SuppressWarnings("unchecked")
  public PsiElement construct(ASTNode node) {
    return new JSDestructuringElementImpl(node);
  }

  @NotNull
  @Override
  @SuppressWarnings("unchecked")
  public JSDestructuringElementStubImpl<PsiT> deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws
                                                                                                                        IOException {
    // Raw constructor call, hence the unchecked suppression; the stub type is this element
    // type as in createStub.
    return new JSDestructuringElementStubImpl(dataStream, parentStub, this);
  }

  @Override
  public boolean shouldCreateStub(ASTNode node) {
    // The node itself is passed to the var-container test, unlike the property types, which first
    // climb to their enclosing destructuring element.
    return JSVarStatementElementType.shouldCreateStubForVarContainer(node);
  }
}
