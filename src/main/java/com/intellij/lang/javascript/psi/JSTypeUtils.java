package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.types.JSDecoratedType;
import com.intellij.util.Function;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers over types.
 */
public final class JSTypeUtils {
  private JSTypeUtils() {
  }

  /**
   * Types made of several types print ambiguously after a prefix such as ? or !, so they are put in parentheses.
   */
  public static boolean isNeedWrapTypeForSerialization(@NotNull JSType type) {
    return type instanceof JSType.CompositeStructure && !(type instanceof JSDecoratedType);
  }

  /**
   * Transforms the type and the types nested in it; a transform that gives null leaves the type as it was.
   */
  @NotNull
  public static JSType transformTypeHierarchySafe(@NotNull JSType type, @NotNull Function<? super JSType, ? extends JSType> transform) {
    JSType result = type.transformTypeHierarchy(transform);
    return result != null ? result : type;
  }
}
