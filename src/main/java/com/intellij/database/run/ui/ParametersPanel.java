package com.intellij.database.run.ui;

import com.intellij.database.script.ScriptModel;

import org.jetbrains.annotations.NotNull;

/** The panel that shows the parameters of a script with the values of its storage. */
public class ParametersPanel {
  /**
   * Holds the values the panel shows.
   */
  private final ScriptModel.PStorage myStorage;

  public ParametersPanel(@NotNull ScriptModel.PStorage storage) {
    myStorage = storage;
  }

  public @NotNull ScriptModel.PStorage getStorage() {
    return myStorage;
  }
}
