/*
 * Resolves localized WebSocket plugin messages from the messages.WebSocketBundle resource bundle
 * through one shared instance, and also holds two fixed framework display names that are marked
 * safe to show without translation.
 */
package com.intellij.websocket.resources;

import com.intellij.DynamicBundle;
import com.intellij.openapi.util.NlsSafe;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public final class WebSocketBundle extends DynamicBundle {
  @NonNls
  private static final String BUNDLE = "messages.WebSocketBundle";
  @NlsSafe
  public static final String WEBSOCKET_SERVER_FRAMEWORK = "JEE WebSocket Server";
  @NlsSafe
  public static final String WEBSOCKET_CLIENT_FRAMEWORK = "JEE WebSocket Client";
  /**
   * Built once when the class loads, and both static accessors delegate to it, so no other
   * instance is needed and the constructor stays private.
   */
  private static final WebSocketBundle INSTANCE = new WebSocketBundle();

  private WebSocketBundle() {
    super(BUNDLE);
  }

  public static @NotNull @Nls String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getMessage(key, params);
  }

  /**
   * Unlike message, this returns a supplier that looks up and formats the text only when get is
   * called.
   */
  public static @NotNull Supplier<@Nls String> messagePointer(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getLazyMessage(key, params);
  }
}
