/*
 * A single shared bundle instance serves all lookups. message formats the text at once, while
 * messagePointer returns a Supplier that does the lookup each time get is called.
 */
package com.intellij.freemarker;

import com.intellij.DynamicBundle;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Localized messages for the FreeMarker support, read from messages.FreeMarkerBundle.
 */
public class FreeMarkerBundle extends DynamicBundle {
  @NonNls private static final String BUNDLE = "messages.FreeMarkerBundle";
  private static final FreeMarkerBundle INSTANCE = new FreeMarkerBundle();

  /**
   * Private, so INSTANCE is the only bundle object.
   */
  private FreeMarkerBundle() {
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
