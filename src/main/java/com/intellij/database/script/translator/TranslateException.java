package com.intellij.database.script.translator;

import org.jetbrains.annotations.NotNull;

/** A statement's text could not be made into the text the database runs, such as for a parameter without a value. */
public class TranslateException extends Exception {
  /**
   * This is a checked exception, so every caller of a translation has to handle or declare it. The
   * message is required.
   */
  public TranslateException(@NotNull String message) {
    super(message);
  }
}
