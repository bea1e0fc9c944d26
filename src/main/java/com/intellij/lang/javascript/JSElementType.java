/*
 * Element type bound to the JavaScript language, which the constructor fixes for every instance.
 */
package com.intellij.lang.javascript;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * An element type of the JavaScript language.
 */
public class JSElementType extends IElementType {
  public JSElementType(@NotNull @NonNls String debugName) {
    super(debugName, JavascriptLanguage.INSTANCE);
  }
}
