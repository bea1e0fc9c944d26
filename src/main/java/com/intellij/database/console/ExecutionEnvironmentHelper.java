package com.intellij.database.console;

import com.intellij.database.Dbms;
import com.intellij.database.remote.jdbc.RemoteResultSet;

import com.intellij.database.datagrid.RowSortOrder;
import com.intellij.psi.PsiFile;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How statements are run and their results read on a database system.
 */
public class ExecutionEnvironmentHelper {
  /** The helpers, by database system. */
  public static final Helpers EP = new Helpers();

  /** The row count a count query returned: the first column of its first row; null when it returned no row. */
  public @Nullable Long getCountRows(@NotNull RemoteResultSet resultSet) throws RemoteException, SQLException {
    if (!resultSet.next()) return null;
    // Only the first column of the first row is read.
    Object value = resultSet.getCurrentRow(new RemoteResultSet.DataRetrievingOptions(true, -1))[0];
    // A number is narrowed to long; any other value is parsed from its trimmed text, so
    // non-numeric text throws NumberFormatException.
    return value instanceof Number ? ((Number)value).longValue() : value == null ? null : Long.parseLong(value.toString().trim());
  }

  /**
   * The terms of the ordering written in the file (the text of an ORDER BY, with or without the keywords): each
   * column name, unquoted, with its direction (ASC when none is written). Empty terms are skipped.
   */
  public @NotNull List<RowSortOrder<String>> getOrderByElements(@NotNull PsiFile file) {
    String text = file.getText().trim();
    Matcher prefix = ORDER_BY.matcher(text);
    // lookingAt strips ORDER BY only at the very start, so text without the keywords is taken as
    // the terms themselves.
    if (prefix.lookingAt()) text = text.substring(prefix.end());
    List<RowSortOrder<String>> result = new ArrayList<>();
    for (String term : splitTerms(text)) {
      // NULLS FIRST or LAST comes after the direction in a term, so it is dropped before the
      // direction is looked for.
      term = NULLS.matcher(term.trim()).replaceFirst("");
      Matcher direction = DIRECTION.matcher(term);
      boolean desc = false;
      if (direction.find()) {
        desc = direction.group(1).equalsIgnoreCase("desc");
        // For "name DESC" the direction is desc and the term becomes "name".
        term = term.substring(0, direction.start());
      }
      String name = unquote(term.trim());
      if (!name.isEmpty()) result.add(desc ? RowSortOrder.desc(name) : RowSortOrder.asc(name));
    }
    return result;
  }

  private static final Pattern ORDER_BY = Pattern.compile("(?i)order\\s+by\\s+");
  /**
   * Both patterns need blanks before the keyword and anchor at the end, so a column named just
   * desc stays a name.
   */
  private static final Pattern DIRECTION = Pattern.compile("(?i)\\s+(asc|desc)$");
  private static final Pattern NULLS = Pattern.compile("(?i)\\s+nulls\\s+(first|last)$");

  /** The text split at the commas outside quotes and parentheses. */
  private static List<String> splitTerms(String text) {
    List<String> terms = new ArrayList<>();
    int depth = 0;
    char quote = 0;
    int start = 0;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      // Inside a quote only its closing character counts, so commas and parentheses in quoted
      // names do not split.
      if (quote != 0) {
        if (c == quote) quote = 0;
      }
      else if (c == '"' || c == '`' || c == '\'') quote = c;
      else if (c == '[') quote = ']';
      else if (c == '(') depth++;
      else if (c == ')') depth--;
      else if (c == ',' && depth == 0) {
        terms.add(text.substring(start, i));
        start = i + 1;
      }
    }
    // The last term is always added, so empty text gives one empty term, which the caller skips.
    terms.add(text.substring(start));
    return terms;
  }

  private static String unquote(String name) {
    // A name shorter than two characters cannot be quoted on both sides.
    if (name.length() < 2) return name;
    char first = name.charAt(0);
    char last = name.charAt(name.length() - 1);
    if (first == '"' && last == '"' || first == '`' && last == '`') {
      // Doubled quote characters inside are undone, so "a""b" becomes a"b; brackets below are only
      // stripped.
      return name.substring(1, name.length() - 1).replace(String.valueOf(first).repeat(2), String.valueOf(first));
    }
    return first == '[' && last == ']' ? name.substring(1, name.length() - 1) : name;
  }

  public static final class Helpers {
    private final ExecutionEnvironmentHelper myDefault = new ExecutionEnvironmentHelper();

    private Helpers() {
    }

    /** No database system has a helper of its own here: each gets the common one. */
    public @NotNull ExecutionEnvironmentHelper forDbms(@NotNull Dbms dbms) {
      return myDefault;
    }
  }
}
