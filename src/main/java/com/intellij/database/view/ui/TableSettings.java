package com.intellij.database.view.ui;

import org.jetbrains.annotations.NotNull;

/**
 * What the table dialog does with its changes: the final action, the kind of script it writes, and where a rename also
 * applies.
 */
public class TableSettings {
  /** The script written for the changes. */
  public enum CodeType {ALTER_CODE, CREATE_NEW_CODE, CREATE_ALL_CODE}

  /** Where the changes go. */
  public enum FinalAction {ADD_OBJECT, APPEND_DDL, EXEC_IN_DB, REPLACE_DDL}

  /**
   * By default the changes are run in the database as ALTER statements, with every rename option
   * off.
   */
  public FinalAction finalAction = FinalAction.EXEC_IN_DB;
  public CodeType codeType = CodeType.ALTER_CODE;
  public boolean renameInCommentsAndLiterals;
  public boolean renameTextOccurrences;
  public boolean renameInStorage;

  public TableSettings() {
  }

  /**
   * Copies every field one by one; a field added to the class must be copied here too.
   */
  public TableSettings(@NotNull TableSettings other) {
    finalAction = other.finalAction;
    codeType = other.codeType;
    renameInCommentsAndLiterals = other.renameInCommentsAndLiterals;
    renameTextOccurrences = other.renameTextOccurrences;
    renameInStorage = other.renameInStorage;
  }
}
