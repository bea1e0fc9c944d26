/*
 * Describes one named option of script generation, with its default value and a test of which
 * database systems it applies to. ScriptingOptions keys its values by these objects and falls back
 * to the default when none is set.
 */
package com.intellij.database.script.generator;

import com.intellij.database.Dbms;
import com.intellij.openapi.util.Condition;
import org.jetbrains.annotations.NotNull;

/** An option of script generation, its default value and the databases it applies to. */
public class ScriptingOption<T> {
  private final String myName;
  /**
   * The default is never null, so an option that is not set still yields a value.
   */
  private final T myDefault;
  private final Condition<Dbms> myApplicableDbs;

  public ScriptingOption(@NotNull String name, @NotNull T defaultValue, @NotNull Condition<Dbms> applicableDbs) {
    myName = name;
    myDefault = defaultValue;
    myApplicableDbs = applicableDbs;
  }

  public @NotNull String getName() { return myName; }

  public @NotNull T getDefault() { return myDefault; }

  public @NotNull Condition<Dbms> getApplicableDbs() { return myApplicableDbs; }

  /**
   * The name is the text shown, for example "IGNORE_OWNER".
   */
  @Override
  public String toString() { return myName; }
}
