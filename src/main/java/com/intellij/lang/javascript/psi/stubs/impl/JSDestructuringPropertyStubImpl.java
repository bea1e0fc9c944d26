package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSStubElementTypes;
import com.intellij.lang.javascript.psi.JSDestructuringProperty;
import com.intellij.lang.javascript.psi.impl.JSDestructuringPropertyImpl;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * The stub of a property of an object pattern: it holds no state of its own, so it writes and reads only the common part.
 */
@SuppressWarnings("rawtypes")
public class JSDestructuringPropertyStubImpl extends JSStubBase<JSDestructuringProperty> {
  public JSDestructuringPropertyStubImpl(JSDestructuringProperty psi, StubElement parent) {
    // Both constructors fix the type to DESTRUCTURING_PROPERTY, so a stub is always read back
    // under the type it was written with.
    super(psi, parent, JSStubElementTypes.DESTRUCTURING_PROPERTY);
  }

  public JSDestructuringPropertyStubImpl(@NotNull StubInputStream dataStream, StubElement parent) throws IOException {
    super(dataStream, parent, JSStubElementTypes.DESTRUCTURING_PROPERTY);
  }

  @Override
  public JSDestructuringProperty createPsi() {
    // The element is built from the stub alone, with no separate element type passed.
    return new JSDestructuringPropertyImpl(this);
  }
}
