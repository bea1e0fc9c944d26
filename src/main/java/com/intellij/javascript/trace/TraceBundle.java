/*
 * Resolves tracing message keys through one shared bundle: message looks up the text at once,
 * while messagePointer returns a supplier that looks it up when called.
 */
package com.intellij.javascript.trace;

import com.intellij.DynamicBundle;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Localized messages of the JavaScript tracing, read from messages.TraceBundle.
 */
public class TraceBundle extends DynamicBundle {
  @NonNls private static final String BUNDLE = "messages.TraceBundle";
  private static final TraceBundle INSTANCE = new TraceBundle();

  /**
   * Private, so that INSTANCE is the only bundle and both static methods go through it.
   */
  private TraceBundle() {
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
