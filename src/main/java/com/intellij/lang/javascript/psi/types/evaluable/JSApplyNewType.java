package com.intellij.lang.javascript.psi.types.evaluable;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSWrappedTypeBase;

import java.text.CharacterIterator;

import org.jetbrains.annotations.NotNull;

/**
 * The instance that new makes from a value of the given constructor type.
 */
public final class JSApplyNewType extends JSWrappedTypeBase {
  public JSApplyNewType(@NotNull JSType type, @NotNull JSTypeSource source) {
    super(type, source);
  }

  public JSApplyNewType(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    super(source, inputStream);
  }

  @Override
  @NotNull
  protected JSType create(@NotNull JSType type, @NotNull JSTypeSource source) {
    return new JSApplyNewType(type, source);
  }

  @Override
  @NotNull
  protected String getTextPrefix() {
    return "InstanceType<";
  }
}
