/*
 * Maps one trimmed text value to the narrowest type constant it fits, trying the integer pattern,
 * then the decimal pattern, then boolean words, with text as the fallback.
 */
package com.intellij.database.dbimport;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Guesses the column type of a text value read from an import source.
 */
public class ImportManager {
  /**
   * Rank orders the numeric types in TypeMerger.merge, so INTEGER merged with NUMERIC gives
   * NUMERIC; BOOLEAN is not numeric, so merging it with any other type gives STRING.
   */
  static final TypeMerger INTEGER = new TypeMerger("integer", 1, true);
  static final TypeMerger BIGINT = new TypeMerger("bigint", 2, true);
  static final TypeMerger NUMERIC = new TypeMerger("numeric", 3, true);
  static final TypeMerger BOOLEAN = new TypeMerger("boolean", 4, false);
  static final TypeMerger STRING = new TypeMerger("text", Integer.MAX_VALUE, false);

  private static final Pattern INT = Pattern.compile("[-+]?\\d+");
  private static final Pattern DECIMAL = Pattern.compile("[-+]?(\\d+\\.\\d*|\\.\\d+|\\d+)([eE][-+]?\\d+)?");

  /** The type every value fits in. */
  public @NotNull TypeMerger getStringMerger() {
    return STRING;
  }

  /** The narrowest type the value fits in. */
  public @NotNull TypeMerger getType(@NotNull String value) {
    String text = value.trim();
    if (INT.matcher(text).matches()) {
      try {
        Integer.parseInt(text);
        return INTEGER;
      }
      catch (NumberFormatException e) {
        // The value is too big for int: "-3000000000" has 10 digits after the sign and becomes
        // BIGINT, while 19 or more digits give NUMERIC.
        return text.replaceFirst("^[-+]", "").length() <= 18 ? BIGINT : NUMERIC;
      }
    }
    if (DECIMAL.matcher(text).matches()) return NUMERIC;
    if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false")) return BOOLEAN;
    return STRING;
  }
}
