/*
 * Reuses the ES6 class element type for class expressions, swapping in expression-specific PSI and
 * stub classes. All three factories are overridden together, so a node of this type never gets the
 * plain class PSI or stub.
 */
package com.intellij.lang.ecmascript6.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.ES6Class;
import com.intellij.lang.ecmascript6.psi.impl.ES6ClassExpressionImpl;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ClassStub;
import com.intellij.lang.ecmascript6.stubs.impl.ES6ClassExpressionStubImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ES6ClassExpressionElementType extends ES6ClassElementType {
  public ES6ClassExpressionElementType(String name) {
    // The name is passed straight up to the class element type.
    super(name);
  }

  @Override
  @NotNull
  public ES6ClassStub createStub(@NotNull ES6Class psi, StubElement parentStub) {
    return new ES6ClassExpressionStubImpl(psi, parentStub, this);
  }

  @Override
  @NotNull
  public ES6ClassStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    // Must match createStub's class, so a stub read back from the index has the same type it was
    // written with.
    return new ES6ClassExpressionStubImpl(dataStream, parentStub, this);
  }

  @Override
  @Nullable
  public PsiElement construct(ASTNode node) {
    return new ES6ClassExpressionImpl(node);
  }
}
