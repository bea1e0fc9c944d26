package com.intellij.database.remote.jdbc.helpers;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Statement;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Small helpers of the JDBC side: its log, version texts, and the UTC calendar that temporal values are read and bound in.
 */
public final class JdbcNativeUtil {
  private static final Logger LOG = Logger.getLogger("com.intellij.database.remote.jdbc");

  /** A version number with at least one dot: "8.0.34". */
  public static final Pattern DEFAULT_VERSION_PATTERN = Pattern.compile("(\\d+(?:\\.\\d+)+)");

  private JdbcNativeUtil() {
  }

  public static void logInfo(String message) {
    LOG.info(message);
  }

  public static void logWarn(@Nullable String message, @Nullable Throwable t) {
    LOG.log(Level.WARNING, message, t);
  }

  @NotNull
  public static Calendar getUtcCalendar() {
    // Returns a new calendar on every call, because Calendar is mutable and one shared instance
    // would carry changes between callers.
    return Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.ENGLISH);
  }

  /** The date of the same day as the given one is in UTC, as a local date, which is how drivers bind a date. */
  @NotNull
  public static java.sql.Date createSqlDate(@NotNull java.sql.Date date) {
    // The millis are read as a UTC instant, so a date made at local midnight east of UTC falls on
    // the day before.
    return java.sql.Date.valueOf(Instant.ofEpochMilli(date.getTime()).atZone(ZoneOffset.UTC).toLocalDate());
  }

  /** Whether the text holds the word, case aside. */
  public static boolean detectString(@Nullable String text, @NotNull String what) {
    // Locale.ENGLISH keeps case folding the same under any default locale; a null text gives
    // false.
    return text != null && text.toLowerCase(Locale.ENGLISH).contains(what.toLowerCase(Locale.ENGLISH));
  }

  /** The first column of the first row the query gives, or null. */
  @Nullable
  public static String getString(@NotNull Connection connection, @NotNull String query) throws SQLException {
    // The statement and result set are closed even on failure. An empty result gives null, and so
    // does a SQL NULL in the first column.
    try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(query)) {
      return rs.next() ? rs.getString(1) : null;
    }
  }

  /** The text of an XML value, or its string form. */
  @Nullable
  public static String tryGetString(@NotNull Object o) {
    if (o instanceof SQLXML xml) {
      try {
        // A failure to read the XML is logged and gives null, not an exception.
        return xml.getString();
      }
      catch (SQLException e) {
        logWarn(null, e);
        return null;
      }
    }
    return o.toString();
  }

  /** The first group of the first match of the pattern in the text, or null. */
  @Nullable
  public static String findVersion(@Nullable String text, @NotNull Pattern pattern) {
    if (text == null) return null;
    Matcher matcher = pattern.matcher(text);
    // Only the first match counts: "5.7.1 build 2.0" gives "5.7.1". The pattern must have a group
    // 1, or group(1) throws.
    return matcher.find() ? matcher.group(1) : null;
  }

  /** A piece of work on a remote object. */
  public interface RemoteRunnable {
    void run() throws java.rmi.RemoteException, SQLException;
  }

  /** Runs the work; a remote failure comes back as an SQLException. */
  public static void performRemote(@NotNull RemoteRunnable runnable) throws SQLException {
    try {
      runnable.run();
    }
    catch (java.rmi.RemoteException e) {
      // Keeps the message and the cause; SQLExceptions from the work pass through unchanged.
      throw new SQLException(e.getMessage(), e);
    }
  }

  /** Runs the work; a failure is logged and goes no further. */
  public static void performSafe(@NotNull RemoteRunnable runnable) {
    try {
      runnable.run();
    }
    catch (Exception e) {
      logWarn(e.getMessage(), e);
    }
  }
}
