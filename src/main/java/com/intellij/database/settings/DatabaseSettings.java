package com.intellij.database.settings;

/**
 * The settings of the database tools.
 */
public class DatabaseSettings {
  /**
   * One instance for the whole application, made when the class loads; getSettings always gives
   * it.
   */
  private static final DatabaseSettings ourSettings = new DatabaseSettings();

  /** Whether a rename of a database or schema also renames it in the scope of what is loaded from the server. */
  public boolean trackNamespaces = true;

  /** Whether a result tab takes its title from the comment before its statement. */
  public boolean resultsTitlePrefixEnabled = true;

  /** The word that starts such a comment's title; blank when any comment gives a title. */
  public String resultsTitlePrefix = "";

  /** When the data editor shows a table's rows as columns. */
  public enum AutoTransposeMode {
    NEVER, ONE_ROW, ALWAYS
  }

  public AutoTransposeMode autoTransposeMode = AutoTransposeMode.NEVER;

  /** Whether the data editor reads a table's rows a page at a time. */
  public boolean limitPageSize = true;

  /** The rows in a page of the data editor. */
  public int pageSize = 500;

  /** When the page size was last changed, in milliseconds. */
  public long pageSizeUpdatedTimestamp = 0;

  /** The ordering a table's rows get when its editor opens; null for none. */
  public com.intellij.database.datagrid.RowSortOrder.Type defaultTableOrdering = null;

  /**
   * These getters give the public fields as they are. A write to a field is seen by them at once,
   * and no change event is sent.
   */
  public AutoTransposeMode getAutoTransposeMode() {
    return autoTransposeMode;
  }

  public boolean isLimitPageSize() {
    return limitPageSize;
  }

  public long getPageSizeUpdatedTimestamp() {
    return pageSizeUpdatedTimestamp;
  }

  public com.intellij.database.datagrid.RowSortOrder.Type getDefaultTableOrdering() {
    return defaultTableOrdering;
  }

  /**
   * Not tied to a project: every project shares these settings.
   */
  public static DatabaseSettings getSettings() {
    return ourSettings;
  }

  /** Tells those who follow the database settings that they changed; nothing in this build follows them yet. */
  public static void fireSettingsChanged() {
  }
}
