/*
 * Gives the web support's localized texts through one shared DynamicBundle instance, either
 * formatted at once or as a supplier.
 */
package com.intellij.javaee.web;

import com.intellij.DynamicBundle;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Messages of the web application support, read from messages.WebBundle.
 */
public final class WebBundle extends DynamicBundle {
  @NonNls private static final String BUNDLE = "messages.WebBundle";
  private static final WebBundle INSTANCE = new WebBundle();

  private WebBundle() {
    super(BUNDLE);
  }

  public static @NotNull @Nls String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    // Formats the text for the key with the parameters right away.
    return INSTANCE.getMessage(key, params);
  }

  public static @NotNull Supplier<@Nls String> messagePointer(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    // The supplier defers the lookup until get is called.
    return INSTANCE.getLazyMessage(key, params);
  }
}
