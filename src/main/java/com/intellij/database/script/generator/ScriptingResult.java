package com.intellij.database.script.generator;

import org.jetbrains.annotations.NotNull;

/** The script a generator wrote. */
public final class ScriptingResult {
  private final String myScript;

  public ScriptingResult(@NotNull String script) {
    myScript = script;
  }

  public @NotNull String getScript() {
    return myScript;
  }
}
