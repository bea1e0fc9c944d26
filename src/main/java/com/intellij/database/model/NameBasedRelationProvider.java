package com.intellij.database.model;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;

/**
 * Foreign keys that are not declared, found by the names of columns: a rule's pattern matches a column name, and its
 * replacement (with the pattern's groups, as $1) gives the pattern of the column it refers to.
 */
public final class NameBasedRelationProvider {
  private NameBasedRelationProvider() {
  }

  public static final class Rule implements Comparable<Rule> {
    public final String match;
    public final String replace;

    public Rule(@NotNull String match, @NotNull String replace) {
      this.match = match;
      this.replace = replace;
    }

    /** The target column pattern for a column name, or null when the rule does not match it (or is not a valid pattern). */
    public String apply(@NotNull String columnName) {
      try {
        // Compiled on each call and case-insensitive, and the whole name must match. With (.+)_id
        // and $1.id, "OWNER_ID" gives "OWNER.id".
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile(match, java.util.regex.Pattern.CASE_INSENSITIVE).matcher(columnName);
        return matcher.matches() ? matcher.replaceFirst(replace) : null;
      }
      catch (RuntimeException e) {
        return null;
      }
    }

    @Override
    public int compareTo(@NotNull Rule o) {
      // Orders by match, then by replace, consistent with equals.
      int c = match.compareTo(o.match);
      return c != 0 ? c : replace.compareTo(o.replace);
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof Rule && match.equals(((Rule)o).match) && replace.equals(((Rule)o).replace);
    }

    @Override
    public int hashCode() {
      return Objects.hash(match, replace);
    }

    @Override
    public String toString() {
      return match + " -> " + replace;
    }
  }
}
