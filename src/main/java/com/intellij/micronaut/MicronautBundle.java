/*
 * Gives static lookups of localized Micronaut texts by key, with params put into the message,
 * through one private instance.
 */
package com.intellij.micronaut;

import com.intellij.DynamicBundle;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Message bundle of the Micronaut support, backed by the messages.MicronautBundle resource.
 */
public final class MicronautBundle extends DynamicBundle {
  @NonNls private static final String BUNDLE = "messages.MicronautBundle";

  /**
   * Created when the class loads; the private constructor keeps it the only instance.
   */
  private static final MicronautBundle INSTANCE = new MicronautBundle();

  private MicronautBundle() {
    super(BUNDLE);
  }

  @NotNull
  @Nls
  public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getMessage(key, params);
  }

  @NotNull
  public static Supplier<@Nls String> messagePointer(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    // Returns a supplier instead of text, so the lookup is done each time the supplier is called.
    return INSTANCE.getLazyMessage(key, params);
  }
}
