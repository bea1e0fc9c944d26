package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSStubElementTypes;
import com.intellij.lang.javascript.psi.JSDestructuringObject;
import com.intellij.lang.javascript.psi.impl.JSDestructuringObjectImpl;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * The stub of an object pattern: it holds no state of its own, so it writes and reads only the common part.
 */
@SuppressWarnings("rawtypes")
public class JSDestructuringObjectStubImpl extends JSStubBase<JSDestructuringObject> {
  public JSDestructuringObjectStubImpl(JSDestructuringObject psi, StubElement parent) {
    // Both constructors fix the type to DESTRUCTURING_OBJECT, so the read and write sides always
    // agree on it.
    super(psi, parent, JSStubElementTypes.DESTRUCTURING_OBJECT);
  }

  public JSDestructuringObjectStubImpl(@NotNull StubInputStream dataStream, StubElement parent) throws IOException {
    super(dataStream, parent, JSStubElementTypes.DESTRUCTURING_OBJECT);
  }

  @Override
  public JSDestructuringObject createPsi() {
    // The element is built from the stub alone, with no separate element type passed.
    return new JSDestructuringObjectImpl(this);
  }
}
