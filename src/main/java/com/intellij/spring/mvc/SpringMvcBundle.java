/*
 * Gives localized Spring MVC messages by key, either resolved at once or as a lazy supplier,
 * through one shared bundle instance.
 */
package com.intellij.spring.mvc;

import com.intellij.DynamicBundle;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Message bundle of the Spring MVC support, backed by the messages.SpringMvcBundle resource.
 */
public final class SpringMvcBundle extends DynamicBundle {
  /**
   * Also named in each PropertyKey annotation, so message keys are checked against this resource.
   */
  @NonNls private static final String BUNDLE = "messages.SpringMvcBundle";

  /**
   * Singleton; the private constructor leaves the static methods as the only way in.
   */
  private static final SpringMvcBundle INSTANCE = new SpringMvcBundle();

  private SpringMvcBundle() {
    super(BUNDLE);
  }

  @NotNull
  @Nls
  public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getMessage(key, params);
  }

  @NotNull
  public static Supplier<@Nls String> messagePointer(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    // The supplier defers the lookup until get() is called, unlike message, which resolves it
    // immediately.
    return INSTANCE.getLazyMessage(key, params);
  }
}
