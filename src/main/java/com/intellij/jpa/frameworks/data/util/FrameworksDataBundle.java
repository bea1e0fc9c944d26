/*
 * Resolves the data frameworks support's localized messages from one shared bundle instance.
 * message formats the text at once; messagePointer returns a Supplier that looks the text up only
 * when called.
 */
package com.intellij.jpa.frameworks.data.util;

import com.intellij.DynamicBundle;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Message bundle of the data frameworks support, backed by the messages.FrameworksDataBundle resource.
 */
public final class FrameworksDataBundle extends DynamicBundle {
  @NonNls private static final String BUNDLE = "messages.FrameworksDataBundle";

  private static final FrameworksDataBundle INSTANCE = new FrameworksDataBundle();

  private FrameworksDataBundle() {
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
