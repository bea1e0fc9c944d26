/*
 * Resolves localized inspection messages from the messages.WebSocketInspectionBundle resource
 * bundle, and both static accessors delegate to one instance built at class load.
 */
package com.intellij.websocket.resources;

import com.intellij.DynamicBundle;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public final class WebSocketInspectionBundle extends DynamicBundle {
  @NonNls private static final String BUNDLE = "messages.WebSocketInspectionBundle";
  private static final WebSocketInspectionBundle INSTANCE = new WebSocketInspectionBundle();

  private WebSocketInspectionBundle() {
    super(BUNDLE);
  }

  public static @NotNull @Nls String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getMessage(key, params);
  }

  /**
   * Defers the key lookup and formatting until get is called on the supplier, whereas message
   * resolves the text at once.
   */
  public static @NotNull Supplier<@Nls String> messagePointer(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getLazyMessage(key, params);
  }
}
