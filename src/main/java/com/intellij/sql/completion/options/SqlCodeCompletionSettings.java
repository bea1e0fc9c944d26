package com.intellij.sql.completion.options;

import org.jetbrains.annotations.NotNull;

/**
 * The SQL code completion settings of the application.
 */
public class SqlCodeCompletionSettings {
  /**
   * One instance for the whole application, created when the class loads.
   */
  private static final SqlCodeCompletionSettings INSTANCE = new SqlCodeCompletionSettings();

  /**
   * Defaults: aliases on, inverted ON order off, non-strict foreign keys on.
   */
  private boolean myUseAliasInJoinCompletion = true;
  private boolean myInvertOrderInOnClause;
  private boolean mySupportNonStrictForeignKeys = true;

  public static @NotNull SqlCodeCompletionSettings getInstance() {
    return INSTANCE;
  }

  /** Whether tables completed after JOIN get an alias. */
  public boolean isUseAliasInJoinCompletion() {
    return myUseAliasInJoinCompletion;
  }

  public void setUseAliasInJoinCompletion(boolean value) {
    myUseAliasInJoinCompletion = value;
  }

  /** Whether generated ON conditions name the joined table's column first. */
  public boolean isInvertOrderInOnClause() {
    return myInvertOrderInOnClause;
  }

  public void setInvertOrderInOnClause(boolean value) {
    myInvertOrderInOnClause = value;
  }

  /** Whether joins are also suggested over keys guessed from column names, where no foreign key is declared. */
  public boolean isSupportNonStrictForeignKeys() {
    return mySupportNonStrictForeignKeys;
  }

  public void setSupportNonStrictForeignKeys(boolean value) {
    mySupportNonStrictForeignKeys = value;
  }
}
