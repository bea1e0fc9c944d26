/*
 * Abstract base for stubs of functions and function types that adds nothing to JSStubBase. Both
 * constructors only forward the PSI or the stream, the parent and the element type, so subclasses
 * supply any extra data and createPsi.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * The common part of the stubs of functions and function types.
 */
@SuppressWarnings("rawtypes")
public abstract class JSFunctionStubBaseImpl<T extends PsiElement> extends JSStubBase<T> {
  protected JSFunctionStubBaseImpl(T function, StubElement parent, @NotNull IStubElementType elementType) {
    super(function, parent, elementType);
  }

  protected JSFunctionStubBaseImpl(@NotNull StubInputStream dataStream, StubElement parent, @NotNull IStubElementType elementType)
    throws IOException {
    super(dataStream, parent, elementType);
  }
}
