package com.intellij.lang.javascript.psi;

import com.intellij.util.Function;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers over types.
 */
public final class JSTypeUtils {
  private JSTypeUtils() {
  }

  /**
   * Types made of other types print ambiguously next to a prefix such as ? or ! or a suffix such as [], so they are
   * put in parentheses.
   */
  public static boolean isNeedWrapTypeForSerialization(@NotNull JSType type) {
    return type instanceof JSType.CompositeStructure;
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
