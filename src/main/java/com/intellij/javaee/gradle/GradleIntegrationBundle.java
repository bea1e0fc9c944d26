/*
 * Resolves localized UI strings from the messages.GradleIntegrationBundle resource bundle through
 * one shared instance.
 */
package com.intellij.javaee.gradle;

import com.intellij.DynamicBundle;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

final class GradleIntegrationBundle extends DynamicBundle {
  @NonNls private static final String BUNDLE = "messages.GradleIntegrationBundle";
  private static final GradleIntegrationBundle INSTANCE = new GradleIntegrationBundle();

  private GradleIntegrationBundle() { super(BUNDLE); }

  /**
   * Resolves the key right away and substitutes params into the message.
   */
  public static @NotNull @Nls String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getMessage(key, params);
  }

  /**
   * Defers the lookup: the returned supplier resolves the message only when it is called.
   */
  public static @NotNull Supplier<@Nls String> messagePointer(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getLazyMessage(key, params);
  }
}
