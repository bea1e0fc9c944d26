package com.intellij.database.script.generator;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.Map;

/** The values of scripting options for one generation; an option that is not set has its default. */
public class ScriptingOptions {
  /**
   * Keyed by option identity; only options that were set have an entry.
   */
  private final Map<ScriptingOption<?>, Object> myValues = new HashMap<>();

  @SuppressWarnings("unchecked")
  public <T> @NotNull T get(@NotNull ScriptingOption<T> option) {
    Object value = myValues.get(option);
    // A missing value gives the option's default.
    return value == null ? option.getDefault() : (T)value;
  }

  public <T> @NotNull ScriptingOptions set(@NotNull ScriptingOption<T> option, @NotNull T value) {
    myValues.put(option, value);
    return this;
  }
}
