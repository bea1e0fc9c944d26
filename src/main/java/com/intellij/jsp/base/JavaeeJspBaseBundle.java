/*
 * Holds one shared bundle instance for JSP parsing and inspection messages, read through two entry
 * points: message formats the key's text with its parameters right away, and messagePointer defers
 * that lookup to a Supplier.
 */
package com.intellij.jsp.base;

import com.intellij.DynamicBundle;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Messages of the JSP parsing and the JSP inspections' group, read from messages.JavaeeJspBaseBundle.
 */
public final class JavaeeJspBaseBundle extends DynamicBundle {
  @NonNls private static final String BUNDLE = "messages.JavaeeJspBaseBundle";
  private static final JavaeeJspBaseBundle INSTANCE = new JavaeeJspBaseBundle();

  private JavaeeJspBaseBundle() {
    super(BUNDLE);
  }

  public static @NotNull @Nls String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getMessage(key, params);
  }

  /**
   * Nothing is looked up here; the key and parameters are kept until get is called on the returned
   * supplier.
   */
  public static @NotNull Supplier<@Nls String> messagePointer(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getLazyMessage(key, params);
  }
}
