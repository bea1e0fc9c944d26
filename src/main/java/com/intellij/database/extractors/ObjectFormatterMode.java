package com.intellij.database.extractors;

/** What a value is turned into text for. */
public enum ObjectFormatterMode {
  /** To be shown to the user. */
  DISPLAY,
  /** To be written into SQL as a literal. */
  SQL_SCRIPT
}
