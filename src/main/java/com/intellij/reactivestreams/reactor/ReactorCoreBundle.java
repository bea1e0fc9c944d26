/*
 * Looks up the Reactor support's localized messages through one shared bundle instance: message
 * formats the text at once, while messagePointer returns a supplier that does the lookup only when
 * asked.
 */
package com.intellij.reactivestreams.reactor;

import com.intellij.DynamicBundle;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Message bundle of the Reactor support, backed by the messages.ReactorCoreBundle resource.
 */
public final class ReactorCoreBundle extends DynamicBundle {
  /**
   * The PropertyKey annotations below name this constant, so the IDE checks each key passed in
   * against this resource.
   */
  @NonNls private static final String BUNDLE = "messages.ReactorCoreBundle";

  private static final ReactorCoreBundle INSTANCE = new ReactorCoreBundle();

  private ReactorCoreBundle() {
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
