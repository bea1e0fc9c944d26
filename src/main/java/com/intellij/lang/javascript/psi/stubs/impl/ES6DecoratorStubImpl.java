/*
 * Stores a decorator in the stub tree with no fields beyond what JSStubBase keeps. Both
 * constructors pass the ATTRIBUTE element type of TypeScriptStubElementTypes, so a decorator stub
 * never carries any other element type.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecma6.ES6Decorator;
import com.intellij.lang.javascript.psi.stubs.ES6DecoratorStub;
import com.intellij.lang.typescript.TypeScriptStubElementTypes;
import com.intellij.lang.typescript.psi.impl.ES6DecoratorImpl;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import java.io.IOException;
import org.jetbrains.annotations.NotNull;

/**
 * The stub of a ES6Decorator: it holds no state of its own, so it writes and reads only the common part.
 */
@SuppressWarnings("rawtypes")
public class ES6DecoratorStubImpl extends JSStubBase<ES6Decorator> implements ES6DecoratorStub {
  /**
   * The element type is fixed here rather than taken from the caller, so stubs built from PSI and
   * stubs read back from a stream agree on it.
   */
  public ES6DecoratorStubImpl(ES6Decorator psi, StubElement parent) {
    super(psi, parent, TypeScriptStubElementTypes.ATTRIBUTE);
  }

  public ES6DecoratorStubImpl(@NotNull StubInputStream dataStream, StubElement parent) throws IOException {
    super(dataStream, parent, TypeScriptStubElementTypes.ATTRIBUTE);
  }

  @Override
  public ES6Decorator createPsi() {
    // The PSI gets this stub's own element type, which is always ATTRIBUTE, so the element and its
    // stub report the same type.
    return new ES6DecoratorImpl(this, getStubType());
  }
}
