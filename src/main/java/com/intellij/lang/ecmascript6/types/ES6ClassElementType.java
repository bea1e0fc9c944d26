/*
 * Maps class nodes to ES6ClassImpl PSI and ES6ClassStubImpl stubs on top of the shared class
 * element type base. createStub builds a stub from parsed PSI, and deserialize builds the same
 * stub class from a stream, so both must agree on the stub's stored shape.
 */
package com.intellij.lang.ecmascript6.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.ES6Class;
import com.intellij.lang.ecmascript6.psi.impl.ES6ClassImpl;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ClassStub;
import com.intellij.lang.ecmascript6.stubs.impl.ES6ClassStubImpl;
import com.intellij.lang.javascript.types.JSClassElementTypeBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ES6ClassElementType extends JSClassElementTypeBase<ES6Class, ES6ClassStub> {

  public ES6ClassElementType(String name) {
    // The name comes from the caller, so one class can back several element types, and the
    // class-expression subclass reuses this constructor.
    super(name);
  }

  @Override
  @NotNull
  public ES6ClassStub createStub(@NotNull ES6Class psi, StubElement parentStub) {
    return new ES6ClassStubImpl(psi, parentStub, this);
  }

  @Override
  @NotNull
  public ES6ClassStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    return new ES6ClassStubImpl(dataStream, parentStub, this);
  }

  @Override
  @Nullable
  public PsiElement construct(ASTNode node) {
    // Never returns null here, although the signature allows it.
    return new ES6ClassImpl(node);
  }
}
