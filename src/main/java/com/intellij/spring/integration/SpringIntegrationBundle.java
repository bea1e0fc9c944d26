/*
 * Looks up the Spring Integration support's localized messages through one shared bundle instance:
 * message formats the text at once, while messagePointer returns a supplier that looks it up only
 * when asked.
 */
package com.intellij.spring.integration;

import com.intellij.DynamicBundle;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Message bundle of the Spring Integration support, backed by the messages.SpringIntegrationBundle resource.
 */
public final class SpringIntegrationBundle extends DynamicBundle {
  /**
   * The PropertyKey annotations below name this constant, so the IDE checks keys passed in against
   * this resource.
   */
  @NonNls private static final String BUNDLE = "messages.SpringIntegrationBundle";

  private static final SpringIntegrationBundle INSTANCE = new SpringIntegrationBundle();

  private SpringIntegrationBundle() {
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
