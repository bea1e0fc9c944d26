/*
 * Wraps a single type that stays unevaluated until later; it is built either around a given type
 * or from a character stream, and its overrides give the base class a factory for new instances
 * and the prefix of its type text.
 */
package com.intellij.lang.javascript.psi.types.evaluable;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSEvaluableType;
import com.intellij.lang.javascript.psi.types.JSWrappedTypeBase;

import java.text.CharacterIterator;

import org.jetbrains.annotations.NotNull;

/**
 * The type a value of the given type gives when its promise is unwrapped (await, then).
 */
public final class JSUnwrapPromiseType extends JSWrappedTypeBase implements JSEvaluableType {
  public JSUnwrapPromiseType(@NotNull JSType type, @NotNull JSTypeSource source) {
    super(type, source);
  }

  public JSUnwrapPromiseType(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    super(source, inputStream);
  }

  /**
   * Builds another instance of this same class around the given type, so copies stay promise
   * unwrappings.
   */
  @Override
  @NotNull
  protected JSType create(@NotNull JSType type, @NotNull JSTypeSource source) {
    return new JSUnwrapPromiseType(type, source);
  }

  @Override
  @NotNull
  protected String getTextPrefix() {
    // The prefix matches TypeScript's Awaited utility type.
    return "Awaited<";
  }
}
