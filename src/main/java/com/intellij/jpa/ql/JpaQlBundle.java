/*
 * Resolves localized JPA QL messages from the messages.JpaQlBundle resource through one shared
 * bundle instance, either at once or as a supplier.
 */
package com.intellij.jpa.ql;

import com.intellij.DynamicBundle;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public final class JpaQlBundle extends DynamicBundle {
  @NonNls private static final String BUNDLE = "messages.JpaQlBundle";

  /**
   * The single instance backs both static accessors, and the private constructor keeps it the only
   * one.
   */
  private static final JpaQlBundle INSTANCE = new JpaQlBundle();

  private JpaQlBundle() {
    super(BUNDLE);
  }

  @NotNull
  @Nls
  public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getMessage(key, params);
  }

  @NotNull
  public static Supplier<@Nls String> messagePointer(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    // Unlike message, this defers the lookup until the supplier's get is called.
    return INSTANCE.getLazyMessage(key, params);
  }
}
