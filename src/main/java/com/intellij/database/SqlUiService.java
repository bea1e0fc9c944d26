package com.intellij.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the database tools ask of the SQL side. It numbers the names of SQL dialects, so that a file attribute
 * can store a number in place of the name.
 */
public final class SqlUiService {
  private static final SqlUiService ourInstance = new SqlUiService();

  /**
   * Index 0 is kept for "", so 0 means no name. myNames (id to name) and myIds (name to id) are
   * kept in step.
   */
  private final List<String> myNames = new ArrayList<>(List.of(""));
  private final Map<String, Integer> myIds = new HashMap<>(Map.of("", 0));

  public static @NotNull SqlUiService getInstance() {
    return ourInstance;
  }

  /** The number of the dialect name, the same each time; 0 for no name. */
  public synchronized int enumerateDialectName(@Nullable String name) {
    // Null and "" both give 0.
    if (name == null) return 0;
    // A new name takes the next index: the first new name gets 1, the next 2. Numbers follow the
    // order of first request in this instance.
    return myIds.computeIfAbsent(name, n -> {
      myNames.add(n);
      return myNames.size() - 1;
    });
  }

  /** The dialect name of the number; "" for 0 or a number never given. */
  public synchronized @NotNull String getDialectName(int id) {
    // 0, negative or never-given numbers all give "".
    return id > 0 && id < myNames.size() ? myNames.get(id) : "";
  }
}
