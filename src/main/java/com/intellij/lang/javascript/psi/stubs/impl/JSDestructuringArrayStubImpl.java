package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSStubElementTypes;
import com.intellij.lang.javascript.psi.JSDestructuringArray;
import com.intellij.lang.javascript.psi.impl.JSDestructuringArrayImpl;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * The stub of an array pattern: it holds no state of its own, so it writes and reads only the common part.
 */
@SuppressWarnings("rawtypes")
public class JSDestructuringArrayStubImpl extends JSStubBase<JSDestructuringArray> {
  public JSDestructuringArrayStubImpl(JSDestructuringArray psi, StubElement parent) {
    // Both constructors fix the type to DESTRUCTURING_ARRAY, so the read and write sides always
    // agree on it.
    super(psi, parent, JSStubElementTypes.DESTRUCTURING_ARRAY);
  }

  public JSDestructuringArrayStubImpl(@NotNull StubInputStream dataStream, StubElement parent) throws IOException {
    super(dataStream, parent, JSStubElementTypes.DESTRUCTURING_ARRAY);
  }

  @Override
  public JSDestructuringArray createPsi() {
    // Unlike most stubs here, the element is built from the stub alone, with no separate element
    // type.
    return new JSDestructuringArrayImpl(this);
  }
}
