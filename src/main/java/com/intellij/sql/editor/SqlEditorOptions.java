package com.intellij.sql.editor;

import org.jetbrains.annotations.NotNull;

/**
 * The SQL editor's options of the application.
 */
public class SqlEditorOptions {
  /**
   * One instance for the whole application, shared by all projects.
   */
  private static final SqlEditorOptions INSTANCE = new SqlEditorOptions();

  /**
   * Both Enter behaviours are on by default.
   */
  private boolean myCloseBlocksOnEnter = true;
  private boolean myConcatenateStringsOnEnter = true;

  public static @NotNull SqlEditorOptions getInstance() {
    return INSTANCE;
  }

  /** Whether Enter after the opening of a block adds its end. */
  public boolean isCloseBlocksOnEnter() {
    return myCloseBlocksOnEnter;
  }

  public void setCloseBlocksOnEnter(boolean value) {
    myCloseBlocksOnEnter = value;
  }

  /** Whether Enter inside a string literal splits it into two joined by the concatenation operator. */
  public boolean isConcatenateStringsOnEnter() {
    return myConcatenateStringsOnEnter;
  }

  public void setConcatenateStringsOnEnter(boolean value) {
    myConcatenateStringsOnEnter = value;
  }

  /** When a generated name gets its qualifier. */
  public enum QualificationType {
    ALWAYS, SMART, NEVER;

    /**
     * Whether a name is qualified, given how many candidates bear it: always, never, or (SMART) only when more than one
     * does.
     */
    public boolean shouldQualify(int candidates) {
      // && binds tighter than ||. SMART qualifies for 2 candidates, not for 1; NEVER always gives
      // false.
      return this == ALWAYS || this == SMART && candidates > 1;
    }
  }

  /**
   * By default, table names qualify only when ambiguous, and join condition columns always do.
   */
  private QualificationType myTableQualification = QualificationType.SMART;
  private QualificationType myJoinConditionQualification = QualificationType.ALWAYS;

  /** When table names in generated joins get their schema. */
  public @NotNull QualificationType getTableQualification() {
    return myTableQualification;
  }

  public void setTableQualification(@NotNull QualificationType value) {
    myTableQualification = value;
  }

  /** When column names in generated join conditions get their table or alias. */
  public @NotNull QualificationType getJoinConditionQualification() {
    return myJoinConditionQualification;
  }

  public void setJoinConditionQualification(@NotNull QualificationType value) {
    myJoinConditionQualification = value;
  }
}
