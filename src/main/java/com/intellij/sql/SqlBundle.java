/*
 * Gives localized messages of the SQL support from one shared bundle: message formats the text for
 * a key and its parameters at once, while messagePointer returns a supplier that looks it up only
 * when called.
 */
package com.intellij.sql;

import com.intellij.DynamicBundle;
import java.util.function.Supplier;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Messages of the SQL support, read from messages.SqlBundle.
 */
public class SqlBundle extends DynamicBundle {
  /**
   * The key parameters of both methods name this path in their annotations, so it has to stay a
   * compile-time constant.
   */
  @NonNls private static final String BUNDLE = "messages.SqlBundle";
  private static final SqlBundle INSTANCE = new SqlBundle();

  private SqlBundle() {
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
