package com.intellij.database.settings;

/**
 * The settings of the database tools.
 */
public class DatabaseSettings {
  private static final DatabaseSettings ourSettings = new DatabaseSettings();

  /** Whether a rename of a database or schema also renames it in the scope of what is loaded from the server. */
  public boolean trackNamespaces = true;

  /** Whether a result tab takes its title from the comment before its statement. */
  public boolean resultsTitlePrefixEnabled = true;

  /** The word that starts such a comment's title; blank when any comment gives a title. */
  public String resultsTitlePrefix = "";

  public static DatabaseSettings getSettings() {
    return ourSettings;
  }

  /** Tells those who follow the database settings that they changed; nothing in this build follows them yet. */
  public static void fireSettingsChanged() {
  }
}
