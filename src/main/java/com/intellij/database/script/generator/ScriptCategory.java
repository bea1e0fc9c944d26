package com.intellij.database.script.generator;

/** The kinds of script a generator writes for an object. */
public enum ScriptCategory {
  /**
   * The common generator writes definitions for every category but ALTER, DROP_COMPLETE and
   * TRUNCATE.
   */
  CREATE_COMPLETE,
  CREATE_DEFINITION,
  CREATE_BEFORE_IMPORT,
  CREATE_AFTER_IMPORT,
  DROP_COMPLETE,
  ALTER,
  TRUNCATE,
  REFRESH,
  RECOMPILE
}
