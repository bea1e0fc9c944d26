/*
 * Looks up the Spring support's localized messages through one shared bundle instance: message
 * formats the text at once, messagePointer defers the lookup to its supplier.
 */
package com.intellij.spring;

import com.intellij.DynamicBundle;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Message bundle of the Spring support, backed by the messages.SpringBundle resource.
 */
public final class SpringBundle extends DynamicBundle {
  /**
   * The PropertyKey annotations below name this constant, so the IDE checks keys passed in against
   * this resource.
   */
  @NonNls private static final String BUNDLE = "messages.SpringBundle";

  private static final SpringBundle INSTANCE = new SpringBundle();

  private SpringBundle() {
    super(BUNDLE);
  }

  @NotNull
  @Nls
  public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getMessage(key, params);
  }

  @NotNull
  public static Supplier<@Nls String> messagePointer(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getLazyMessage(key, params);
  }
}
