package com.intellij.database.remote.jdbc.impl;

import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Calls driver methods by name, so the build needs no driver classes.
 */
public final class ReflectionHelper {
  private ReflectionHelper() {
  }

  /** Calls the public method of that name and parameter types; null when there is none or it fails. */
  @Nullable
  public static Object tryInvokeMethod(@NotNull Object target, @NotNull String name, Class<?> @NotNull [] types, Object @NotNull [] args) {
    try {
      // getMethod finds only public methods, including inherited ones, matched exactly on the
      // parameter types.
      Method method = target.getClass().getMethod(name, types);
      return method.invoke(target, args);
    }
    catch (Exception e) {
      // Any failure, including one thrown by the called method, gives null. A null result and a
      // failure cannot be told apart.
      return null;
    }
  }
}
