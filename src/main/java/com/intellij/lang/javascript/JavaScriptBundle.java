/*
 * Serves the JavaScript messages through one private DynamicBundle instance: message formats the
 * text for a key with its parameters at once, while messagePointer returns a Supplier that looks
 * the text up only when get is called.
 */
package com.intellij.lang.javascript;

import com.intellij.DynamicBundle;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Localized messages of the JavaScript tools, read from messages.JavaScriptBundle.
 */
public class JavaScriptBundle extends DynamicBundle {
  @NonNls private static final String BUNDLE = "messages.JavaScriptBundle";
  private static final JavaScriptBundle INSTANCE = new JavaScriptBundle();

  private JavaScriptBundle() {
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
