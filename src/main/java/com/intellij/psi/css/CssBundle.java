/*
 * Gives the CSS support its localized messages from the messages.CssBundle resource bundle,
 * through one shared instance.
 */
package com.intellij.psi.css;

import com.intellij.DynamicBundle;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Localized messages for the CSS support, read from messages.CssBundle.
 */
public class CssBundle extends DynamicBundle {
  @NonNls private static final String BUNDLE = "messages.CssBundle";
  private static final CssBundle INSTANCE = new CssBundle();

  private CssBundle() {
    super(BUNDLE);
  }

  @NotNull
  @Nls
  public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    // Looks up the key's text now and fills in the params.
    return INSTANCE.getMessage(key, params);
  }

  @NotNull
  public static Supplier<@Nls String> messagePointer(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    // Returns a supplier that looks the text up only when it is called.
    return INSTANCE.getLazyMessage(key, params);
  }
}
