package com.intellij.database.settings;

/**
 * The settings of the database tools.
 */
public class DatabaseSettings {
  /** Tells those who follow the database settings that they changed; nothing in this build follows them yet. */
  public static void fireSettingsChanged() {
  }
}
