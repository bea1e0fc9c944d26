package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.Function;

import org.jetbrains.annotations.NotNull;

/**
 * A transform over a type hierarchy whose result for a type depends on that type alone, so that the same type may be
 * given the same result wherever it comes up.
 */
public abstract class JSCacheableTypeTransformerResolvedIdBase implements Function<JSType, JSType> {
  /**
   * Must not return null and gets no context, so its result can depend on the argument alone.
   */
  @Override
  @NotNull
  public abstract JSType fun(@NotNull JSType type);
}
