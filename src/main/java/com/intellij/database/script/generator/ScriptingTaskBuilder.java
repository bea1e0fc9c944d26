package com.intellij.database.script.generator;

import org.jetbrains.annotations.NotNull;

/** Collects what a script generator is asked to write, and the options it writes it with. */
public abstract class ScriptingTaskBuilder {
  /**
   * Each builder starts with options of its own, all at their defaults.
   */
  private ScriptingOptions myOptions = new ScriptingOptions();

  public void setOptions(@NotNull ScriptingOptions options) {
    // Replaces the options; values set on the former object are not carried over.
    myOptions = options;
  }

  public @NotNull ScriptingOptions getOptions() {
    return myOptions;
  }

  public abstract @NotNull ScriptingTask build();
}
