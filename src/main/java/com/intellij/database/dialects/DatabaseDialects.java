package com.intellij.database.dialects;

import com.intellij.database.Dbms;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * The dialects of the database engines, by dbms; an engine with none registered gets the generic one.
 */
public final class DatabaseDialects {
  /**
   * Read and written from any thread; a later register for the same dbms replaces the earlier
   * dialect.
   */
  private static final Map<Dbms, DatabaseDialectEx> ourDialects = new ConcurrentHashMap<>();
  /**
   * Answers null for every data source and connection. isGenericDialect recognises it by identity
   * alone.
   */
  private static final DatabaseDialectEx GENERIC = (dataSource, connection) -> null;

  private DatabaseDialects() {
  }

  public static @NotNull DatabaseDialectEx getGenericDialect() {
    return GENERIC;
  }

  public static @NotNull DatabaseDialectEx getDialect(@NotNull Dbms dbms) {
    return ourDialects.getOrDefault(dbms, GENERIC);
  }

  public static void register(@NotNull Dbms dbms, @NotNull DatabaseDialectEx dialect) {
    ourDialects.put(dbms, dialect);
  }

  /** Whether the dialect is the one for engines that have none of their own. */
  public static boolean isGenericDialect(@org.jetbrains.annotations.Nullable DatabaseDialectEx dialect) {
    // Identity, not equality: a registered dialect is never generic, and null is not either.
    return dialect == GENERIC;
  }
}
