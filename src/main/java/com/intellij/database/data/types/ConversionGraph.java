package com.intellij.database.data.types;

import com.intellij.database.data.types.domain.Domain;
import com.intellij.util.Function;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The ways a value of one domain becomes a value of another. A value that does not fit the target (text that is no
 * number...) becomes null.
 */
public final class ConversionGraph {
  private ConversionGraph() {
  }

  /**
   * The converter from the source domain to the target one; null when there is no way. With no source domain known
   * (EMPTY), the value's class tells it; with no target domain known, the value is kept as it is.
   */
  public static @Nullable Function<Object, Object> getConverter(@Nullable Object value, @NotNull Domain src, @NotNull Domain dst) {
    // With an EMPTY source the value decides: a String gives TEXT, a Long NUMBER.
    Domain from = src == Domain.EMPTY ? domainOf(value) : src;
    // A null value, an EMPTY target or an unchanged domain passes the value on as it is.
    if (value == null || dst == Domain.EMPTY || from == dst) return o -> o;
    if (dst == Domain.TEXT) return DataConverter.ObjectToText::toText;
    // These go through their text: "42" to NUMBER gives BigDecimal 42, while "abc" gives null.
    if (from == Domain.TEXT || from == Domain.UNKNOWN) return o -> fromText(DataConverter.ObjectToText.toText(o), dst);
    // Any non-zero number is true: 0.5 gives true, 0 gives false.
    if (from == Domain.NUMBER && dst == Domain.BOOLEAN) return o -> ((Number)o).doubleValue() != 0;
    if (from == Domain.BOOLEAN && dst == Domain.NUMBER) return o -> (Boolean)o ? 1 : 0;
    if (from == Domain.TIMESTAMP && dst == Domain.DATE) return o -> Date.valueOf(((Timestamp)o).toLocalDateTime().toLocalDate());
    if (from == Domain.TIMESTAMP && dst == Domain.TIME) return o -> Time.valueOf(((Timestamp)o).toLocalDateTime().toLocalTime());
    // Cast to java.util.Date, so any Date subclass holding a DATE value converts.
    if (from == Domain.DATE && dst == Domain.TIMESTAMP) return o -> new Timestamp(((java.util.Date)o).getTime());
    return null;
  }

  /** The domain of a value by its Java class; UNKNOWN for a class of no domain. */
  private static @NotNull Domain domainOf(@Nullable Object value) {
    if (value instanceof String || value instanceof Character) return Domain.TEXT;
    if (value instanceof Boolean) return Domain.BOOLEAN;
    if (value instanceof Number) return Domain.NUMBER;
    if (value instanceof Timestamp) return Domain.TIMESTAMP;
    if (value instanceof Time) return Domain.TIME;
    if (value instanceof Date) return Domain.DATE;
    if (value instanceof byte[]) return Domain.BINARY;
    return Domain.UNKNOWN;
  }

  private static @Nullable Object fromText(@NotNull String text, @NotNull Domain dst) {
    String trimmed = text.trim();
    try {
      // NumberFormatException is an IllegalArgumentException, so a bad number lands in the catch
      // and gives null, as a malformed date, time or timestamp does.
      if (dst == Domain.NUMBER) return new BigDecimal(trimmed);
      if (dst == Domain.DATE) return Date.valueOf(trimmed);
      if (dst == Domain.TIME) return Time.valueOf(trimmed);
      if (dst == Domain.TIMESTAMP) return Timestamp.valueOf(trimmed);
    }
    catch (IllegalArgumentException e) {
      return null;
    }
    // Binary takes the untrimmed text, so surrounding spaces stay in the bytes.
    if (dst == Domain.BINARY) return text.getBytes(StandardCharsets.UTF_8);
    if (dst == Domain.BOOLEAN) {
      // Trimmed and case-insensitive: " Yes " gives true, and any word not listed gives null.
      return switch (trimmed.toLowerCase(Locale.ENGLISH)) {
        case "true", "t", "yes", "y", "1" -> true;
        case "false", "f", "no", "n", "0" -> false;
        default -> null;
      };
    }
    return null;
  }
}
