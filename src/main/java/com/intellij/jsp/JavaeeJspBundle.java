/*
 * Gives JSP support one shared bundle instance with two ways to read a key: message formats the
 * text at once, while messagePointer hands back a Supplier that looks the text up only when it is
 * asked.
 */
package com.intellij.jsp;

import com.intellij.DynamicBundle;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Messages of the JSP support, read from messages.JavaeeJspBundle.
 */
public final class JavaeeJspBundle extends DynamicBundle {
  @NonNls private static final String BUNDLE = "messages.JavaeeJspBundle";
  private static final JavaeeJspBundle INSTANCE = new JavaeeJspBundle();

  private JavaeeJspBundle() {
    super(BUNDLE);
  }

  public static @NotNull @Nls String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getMessage(key, params);
  }

  /**
   * Suits places that store the text before it is shown, since each get on the supplier does its
   * own lookup.
   */
  public static @NotNull Supplier<@Nls String> messagePointer(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getLazyMessage(key, params);
  }
}
