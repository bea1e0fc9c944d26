/*
 * Gives the Java EE support its localized messages through one shared DynamicBundle instance,
 * either formatted at once or as a supplier.
 */
package com.intellij.javaee;

import com.intellij.DynamicBundle;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Messages of the Java EE support, read from messages.J2EEBundle.
 */
public final class J2EEBundle extends DynamicBundle {
  /**
   * The PropertyKey annotations below name this constant, so keys are checked against that bundle.
   */
  @NonNls private static final String BUNDLE = "messages.J2EEBundle";
  private static final J2EEBundle INSTANCE = new J2EEBundle();

  private J2EEBundle() {
    super(BUNDLE);
  }

  /**
   * Formats the key's message with the params at the time of the call.
   */
  public static @NotNull @Nls String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getMessage(key, params);
  }

  /**
   * The supplier looks the message up only when it is called, so the text follows the language in
   * use at that time.
   */
  public static @NotNull Supplier<@Nls String> messagePointer(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getLazyMessage(key, params);
  }
}
