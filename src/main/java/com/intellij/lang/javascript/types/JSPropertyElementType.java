package com.intellij.lang.javascript.types;

import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.stubs.JSPropertyStub;

import org.jetbrains.annotations.NotNull;

/**
 * The element type of an object literal property kept in stubs.
 */
public abstract class JSPropertyElementType extends JSStubElementType<JSPropertyStub, JSProperty> {
  /**
   * Only subclasses construct this type; the name is passed up unchanged.
   */
  protected JSPropertyElementType(@NotNull String debugName) {
    super(debugName);
  }
}
