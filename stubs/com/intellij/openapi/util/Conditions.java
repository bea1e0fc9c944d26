// Stand-in for the IDE platform's Conditions: only what this project calls.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;
import java.util.function.Function;

public final class Conditions {
  private Conditions() {
  }

  /** True for the given value alone (by equals). */
  public static <T> @NotNull Condition<T> is(T value) {
    return t -> Objects.equals(t, value);
  }

  /** The condition on the function's result. */
  public static <A, B> @NotNull Condition<A> compose(@NotNull Function<? super A, ? extends B> function, @NotNull Condition<? super B> condition) {
    return a -> condition.value(function.apply(a));
  }

  public static <T> @NotNull Condition<T> notNull() {
    return Objects::nonNull;
  }

  public static <T> @NotNull Condition<T> alwaysFalse() {
    return t -> false;
  }

  public static <T> @NotNull Condition<T> alwaysTrue() {
    return t -> true;
  }

  public static <T> @NotNull Condition<T> instanceOf(@NotNull Class<?> aClass) {
    return aClass::isInstance;
  }

  public static <T> @NotNull Condition<T> notInstanceOf(@NotNull Class<?> clazz) {
    return t -> !clazz.isInstance(t);
  }

  public static <T> @NotNull Condition<T> equalTo(Object value) {
    return t -> Objects.equals(t, value);
  }

  public static <T> @NotNull Condition<T> and(@NotNull Condition<? super T> c1, @NotNull Condition<? super T> c2) {
    return t -> c1.value(t) && c2.value(t);
  }

  public static <T> @NotNull Condition<T> not(@NotNull Condition<? super T> c) {
    return t -> !c.value(t);
  }
}
