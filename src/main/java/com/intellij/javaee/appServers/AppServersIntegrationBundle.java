/*
 * Gives the application server support its localized messages through one shared DynamicBundle
 * instance, either formatted at once or as a supplier.
 */
package com.intellij.javaee.appServers;

import com.intellij.DynamicBundle;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Messages of the application server support, read from messages.AppServersIntegrationBundle.
 */
public final class AppServersIntegrationBundle extends DynamicBundle {
  /**
   * The PropertyKey annotations below name this constant, so message keys are checked against that
   * bundle.
   */
  @NonNls private static final String BUNDLE = "messages.AppServersIntegrationBundle";
  private static final AppServersIntegrationBundle INSTANCE = new AppServersIntegrationBundle();

  private AppServersIntegrationBundle() {
    super(BUNDLE);
  }

  /**
   * Formats the key's message with the params at the time of the call.
   */
  public static @NotNull @Nls String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getMessage(key, params);
  }

  /**
   * The supplier looks the message up only when it is called, so the text follows the language in
   * use at that time.
   */
  public static @NotNull Supplier<@Nls String> messagePointer(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getLazyMessage(key, params);
  }
}
