// Stand-in for the IDE platform's ReflectionUtil: only what this project calls.
package com.intellij.util;

public final class ReflectionUtil {
  private ReflectionUtil() {
  }

  public static boolean isAssignable(Class<?> ancestor, Class<?> descendant) {
    return ancestor == descendant || ancestor.isAssignableFrom(descendant);
  }
}
