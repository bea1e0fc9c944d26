/*
 * Supplies Flow-specific PSI and stub classes for an ES6 class node type whose debug name the
 * caller chooses. It keeps the ES6 class signatures, so code that works with ES6Class and
 * ES6ClassStub handles Flow classes too.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.ES6Class;
import com.intellij.lang.ecmascript6.psi.stubs.ES6ClassStub;
import com.intellij.lang.ecmascript6.types.ES6ClassElementType;
import com.intellij.lang.flow.FlowJSClassStubImpl;
import com.intellij.lang.javascript.flow.psi.impl.FlowJSClassImpl;
import com.intellij.lang.javascript.psi.ecma6.FlowJSClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FlowJSClassElementType extends ES6ClassElementType {
  public FlowJSClassElementType(@NonNls String debugName) {
    super(debugName);
  }

  @Override
  public @Nullable PsiElement construct(final ASTNode node) {
    return new FlowJSClassImpl(node);
  }

  @Override
  public @NotNull ES6ClassStub createStub(final @NotNull ES6Class psi, final StubElement parentStub) {
    // Casts to FlowJSClass, so it needs PSI of that kind; any other ES6Class passed here throws
    // ClassCastException.
    return new FlowJSClassStubImpl((FlowJSClass)psi, parentStub, this);
  }

  @Override
  public @NotNull ES6ClassStub deserialize(final @NotNull StubInputStream dataStream, final StubElement parentStub) throws IOException {
    // Builds the same stub class as createStub, but reads it from the stream.
    return new FlowJSClassStubImpl(dataStream, parentStub, this);
  }
}
