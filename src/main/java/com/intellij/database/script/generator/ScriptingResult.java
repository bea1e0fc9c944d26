package com.intellij.database.script.generator;

import org.jetbrains.annotations.NotNull;

/** The script a generator wrote. */
public final class ScriptingResult {
  private final String myScript;
  private final java.util.List<String> myStatements;
  private final java.util.List<String> myErrors;

  /**
   * The whole script becomes its one statement, with no errors.
   */
  public ScriptingResult(@NotNull String script) {
    this(script, java.util.List.of(script), java.util.List.of());
  }

  public ScriptingResult(@NotNull String script, @NotNull java.util.List<String> statements, @NotNull java.util.List<String> errors) {
    myScript = script;
    // Copied, so later changes to the caller's lists do not show here. List.copyOf throws on a
    // null element.
    myStatements = java.util.List.copyOf(statements);
    myErrors = java.util.List.copyOf(errors);
  }

  /** The statements of the script, each to run on its own. */
  public @NotNull java.util.List<String> getStatements() {
    return myStatements;
  }

  /** What the generator could not write, such as a change the database cannot make. */
  public @NotNull java.util.List<String> getErrors() {
    return myErrors;
  }

  public @NotNull String getScript() {
    return myScript;
  }
}
