package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.types.primitives.JSStringType;

import org.jetbrains.annotations.NotNull;

/**
 * The string a for-in loop variable takes: a key of the object iterated.
 */
public final class JSForInStringType extends JSStringType {
  public JSForInStringType(@NotNull JSTypeSource source, @NotNull JSTypeContext context) {
    // A separate class, so a for-in key can be told from other strings with instanceof.
    super(true, source, context);
  }
}
