package com.intellij.database.remote.jdba.sql;

import com.intellij.database.remote.jdba.core.ResultLayout;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * A script of named queries. A line "---- Name" starts the query Name; its text runs to the next such line.
 */
public final class Scriptum {
  /**
   * Matches a whole header line: four dashes, a name of word characters, then optional dashes.
   * Example: "---- ListTables --" names ListTables.
   */
  private static final Pattern HEADER = Pattern.compile("^----\\s*(\\w+)\\s*-*\\s*$", Pattern.MULTILINE);

  private final Map<String, String> myTexts;

  private Scriptum(@NotNull Map<String, String> texts) {
    myTexts = texts;
  }

  public static @NotNull Scriptum of(@NotNull String script) {
    // LinkedHashMap keeps the queries in script order.
    Map<String, String> texts = new LinkedHashMap<>();
    Matcher m = HEADER.matcher(script);
    String name = null;
    int start = 0;
    // Text before the first header belongs to no query and is dropped. A repeated name keeps only
    // its last text, because put replaces it.
    while (m.find()) {
      // A query's text ends where the next header begins and has its surrounding whitespace
      // stripped.
      if (name != null) texts.put(name, script.substring(start, m.start()).strip());
      name = m.group(1);
      start = m.end();
    }
    // The last query runs to the end of the script.
    if (name != null) texts.put(name, script.substring(start).strip());
    return new Scriptum(texts);
  }

  /** The query of that name read by the layout; a name the script lacks is an error. */
  public <S> @NotNull SqlQuery<S> query(@NotNull String name, @NotNull ResultLayout<S> layout) {
    String text = myTexts.get(name);
    // A header with no text under it counts as missing too.
    if (text == null || text.isEmpty()) throw new IllegalArgumentException("No query " + name + " in the script");
    return new SqlQuery<>(name, text, layout);
  }
}
