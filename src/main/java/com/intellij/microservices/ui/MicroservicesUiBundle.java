/*
 * Gives static lookups of the localized texts of the microservices views by key, with params put
 * into the message, through one private instance.
 */
package com.intellij.microservices.ui;

import com.intellij.DynamicBundle;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Message bundle of the microservices views and diagrams, backed by the messages.MicroservicesUiBundle resource.
 */
public final class MicroservicesUiBundle extends DynamicBundle {
  @NonNls private static final String BUNDLE = "messages.MicroservicesUiBundle";

  /**
   * Created when the class loads; the private constructor makes it the only instance.
   */
  private static final MicroservicesUiBundle INSTANCE = new MicroservicesUiBundle();

  private MicroservicesUiBundle() {
    super(BUNDLE);
  }

  @NotNull
  @Nls
  public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getMessage(key, params);
  }

  @NotNull
  public static Supplier<@Nls String> messagePointer(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    // Hands back a supplier rather than text, so the bundle is read each time the supplier is
    // called and not when the caller is built.
    return INSTANCE.getLazyMessage(key, params);
  }
}
