/*
 * Resolves localized JPA highlighting messages from the messages.JpaHighlightingBundle resource
 * bundle through one shared DynamicBundle instance. message formats a key with its parameters
 * immediately, while messagePointer returns a Supplier that looks the text up only when it is
 * called.
 */
package com.intellij.jpa.highlighting;

import com.intellij.DynamicBundle;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public final class JpaHighlightingMessages extends DynamicBundle {
  @NonNls private static final String BUNDLE = "messages.JpaHighlightingBundle";
  private static final JpaHighlightingMessages INSTANCE = new JpaHighlightingMessages();

  private JpaHighlightingMessages() {
    super(BUNDLE);
  }

  public static @NotNull @Nls String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getMessage(key, params);
  }

  public static @NotNull Supplier<@Nls String> messagePointer(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key,
                                                              Object @NotNull ... params) {
    return INSTANCE.getLazyMessage(key, params);
  }
}
