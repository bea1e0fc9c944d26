/*
 * Looks up CDI messages by key through one shared DynamicBundle instance. message formats the text
 * at once, while messagePointer defers the lookup until the supplier is called.
 */
package com.intellij.cdi.resources;

import com.intellij.DynamicBundle;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Message bundle of the CDI support, backed by the messages.CdiBundle resource.
 */
public final class CdiBundle extends DynamicBundle {
  /**
   * The same constant is named in the PropertyKey annotations below, so the keys are checked
   * against this resource.
   */
  @NonNls private static final String BUNDLE = "messages.CdiBundle";

  private static final CdiBundle INSTANCE = new CdiBundle();

  private CdiBundle() {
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
