/*
 * Wraps one type and stands for what the typeof operator yields for it. The wrapped type and its
 * serialization sit in the base class. This class supplies the factory that rebuilds it, plus a
 * "typeof " prefix and an empty suffix for its text.
 */
package com.intellij.lang.javascript.psi.types.evaluable;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSEvaluableType;
import com.intellij.lang.javascript.psi.types.JSWrappedTypeBase;

import java.text.CharacterIterator;

import org.jetbrains.annotations.NotNull;

/**
 * The type that the typeof operator gives for a value of the given type.
 */
public final class JSApplyTypeofType extends JSWrappedTypeBase implements JSEvaluableType {
  public JSApplyTypeofType(@NotNull JSType type, @NotNull JSTypeSource source) {
    super(type, source);
  }

  public JSApplyTypeofType(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    super(source, inputStream);
  }

  @Override
  @NotNull
  protected JSType create(@NotNull JSType type, @NotNull JSTypeSource source) {
    // Returns this same class, so a rebuilt wrapper stays a typeof type.
    return new JSApplyTypeofType(type, source);
  }

  @Override
  @NotNull
  protected String getTextPrefix() {
    return "typeof ";
  }

  @Override
  @NotNull
  protected String getTextSuffix() {
    // An empty suffix, because the typeof form has no closing bracket.
    return "";
  }
}
