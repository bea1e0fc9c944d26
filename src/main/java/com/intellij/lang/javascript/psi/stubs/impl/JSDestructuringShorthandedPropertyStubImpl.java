package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSStubElementTypes;
import com.intellij.lang.javascript.psi.JSDestructuringShorthandedProperty;
import com.intellij.lang.javascript.psi.impl.JSDestructuringShorthandedPropertyImpl;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * The stub of a shorthand property of an object pattern: it holds no state of its own, so it writes and reads only the common part.
 */
@SuppressWarnings("rawtypes")
public class JSDestructuringShorthandedPropertyStubImpl extends JSStubBase<JSDestructuringShorthandedProperty> {
  public JSDestructuringShorthandedPropertyStubImpl(JSDestructuringShorthandedProperty psi, StubElement parent) {
    // Both constructors fix the type to DESTRUCTURING_SHORTHANDED_PROPERTY, so a written stub is
    // always read back under that same type.
    super(psi, parent, JSStubElementTypes.DESTRUCTURING_SHORTHANDED_PROPERTY);
  }

  public JSDestructuringShorthandedPropertyStubImpl(@NotNull StubInputStream dataStream, StubElement parent) throws IOException {
    super(dataStream, parent, JSStubElementTypes.DESTRUCTURING_SHORTHANDED_PROPERTY);
  }

  @Override
  public JSDestructuringShorthandedProperty createPsi() {
    // The element is built from the stub alone, with no separate element type passed.
    return new JSDestructuringShorthandedPropertyImpl(this);
  }
}
