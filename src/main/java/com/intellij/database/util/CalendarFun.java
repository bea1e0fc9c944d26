package com.intellij.database.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** Dates as a model stores them: SQL timestamps in UTC. */
public final class CalendarFun {
  /**
   * Longest first. parse reads from the start of the text and need not use all of it, so a shorter
   * pattern tried first would read "2020-01-31 12:30" as the date alone and drop the time.
   */
  private static final String[] FORMATS = {"yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

  private CalendarFun() {
  }

  /**
   * A new format is made on each call, because SimpleDateFormat keeps parse state and must not be
   * shared between threads. It is not lenient, so "2020-02-30" fails instead of rolling over into
   * March.
   */
  private static SimpleDateFormat format(String pattern) {
    SimpleDateFormat f = new SimpleDateFormat(pattern);
    f.setTimeZone(TimeZone.getTimeZone("UTC"));
    f.setLenient(false);
    return f;
  }

  public static @NotNull String export(@NotNull Date date) {
    // Always writes the fullest form, with milliseconds, in UTC; importSqlDateTime reads it back.
    return format(FORMATS[0]).format(date);
  }

  /** Reads "2020-01-31 12:30:00.000", or a shorter form down to the date; null when none fits. */
  public static @Nullable Date importSqlDateTime(@NotNull String text) {
    // ISO text such as "2020-01-31T12:30" reads the same as text with a space.
    String t = text.trim().replace('T', ' ');
    for (String pattern : FORMATS) {
      try {
        return format(pattern).parse(t);
      }
      catch (ParseException ignored) {
      }
    }
    return null;
  }
}
