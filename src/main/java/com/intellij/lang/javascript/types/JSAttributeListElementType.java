/*
 * Abstract element type that ties the stubs of declaration attribute lists (JSAttributeListStub)
 * to their PSI (JSAttributeList); subclasses must pass a debug name.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.stubs.JSAttributeListStub;

import org.jetbrains.annotations.NotNull;

/**
 * The element type of the attribute lists (modifiers) of declarations.
 */
public abstract class JSAttributeListElementType extends JSStubElementType<JSAttributeListStub, JSAttributeList> {
  /**
   * The debug name goes unchanged to JSStubElementType, where it names the type when trees are
   * printed.
   */
  protected JSAttributeListElementType(@NotNull String debugName) {
    super(debugName);
  }
}
