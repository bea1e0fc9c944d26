package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import org.jetbrains.annotations.NotNull;

/**
 * A rest element ...T: T is the collection (an array, a tuple or a generic bound to one) the rest takes.
 */
public final class JSRestTypeImpl extends JSWrappedTypeBase implements JSRestType {
  public JSRestTypeImpl(@NotNull JSTypeSource source, @NotNull JSType type) {
    super(type, source);
  }

  /**
   * The written collection type.
   */
  @NotNull
  public JSType getIterableType() {
    // Both getters give the same wrapped type: for ...T[] that is T[], not T.
    return getType();
  }

  @Override
  @NotNull
  public JSType getInnerType() {
    return getType();
  }

  @Override
  protected @NotNull JSType create(@NotNull JSType type, @NotNull JSTypeSource source) {
    // The constructor takes the source first, the other way round from create.
    return new JSRestTypeImpl(source, type);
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
