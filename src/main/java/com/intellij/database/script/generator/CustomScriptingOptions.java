package com.intellij.database.script.generator;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** Scripting options a caller sets for one script, on top of the defaults. */
public class CustomScriptingOptions extends ScriptingOptions {
  /**
   * The map's type does not tie each value to its own option's type, so the cast lets set take the
   * value as given.
   */
  @SuppressWarnings("unchecked")
  public CustomScriptingOptions(@NotNull Map<? extends ScriptingOption<?>, ?> values) {
    values.forEach((option, value) -> set((ScriptingOption<Object>)option, value));
  }
}
