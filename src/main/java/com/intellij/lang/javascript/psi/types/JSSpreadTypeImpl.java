package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import org.jetbrains.annotations.NotNull;

/**
 * A spread element ...T of an array literal or a call: T is the collection spread, its elements take the place.
 */
public final class JSSpreadTypeImpl extends JSWrappedTypeBase {
  public JSSpreadTypeImpl(@NotNull JSTypeSource source, @NotNull JSType type) {
    super(type, source);
  }

  /**
   * The collection spread.
   */
  @NotNull
  public JSType getInnerType() {
    // The collection type itself: for ...xs with xs of type T[] this is T[].
    return getType();
  }

  @Override
  protected @NotNull JSType create(@NotNull JSType type, @NotNull JSTypeSource source) {
    // The constructor takes the source first.
    return new JSSpreadTypeImpl(source, type);
  }

  @Override
  protected @NotNull String getTextPrefix() {
    return "...";
  }

  @Override
  protected @NotNull String getTextSuffix() {
    return "";
  }
}
