package com.intellij.database.script.generator;

import com.intellij.database.Dbms;

/** The options every script generator knows. */
public final class ScriptingOptionStatic {
  /**
   * Constants only. IGNORE_DEFINER applies to MySQL systems alone; the other two options apply to
   * every system.
   */
  private ScriptingOptionStatic() {
  }

  /** Leave out the statements that give objects their owners. */
  public static final ScriptingOption<Boolean> IGNORE_OWNER = new ScriptingOption<>("IGNORE_OWNER", false, dbms -> true);
  /** Leave out the definer of views and routines. */
  public static final ScriptingOption<Boolean> IGNORE_DEFINER = new ScriptingOption<>("IGNORE_DEFINER", false, Dbms::isMysql);
  /** Script grants by grantee rather than by object. */
  public static final ScriptingOption<Boolean> USER_GRANTS = new ScriptingOption<>("USER_GRANTS", false, dbms -> true);
}
