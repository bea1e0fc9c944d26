package com.intellij.sql.dialects.functions;

import com.intellij.sql.dialects.SqlLanguageDialect;
import org.jetbrains.annotations.NotNull;

import java.util.Map;

/**
 * What a dialect knows of its functions and the types they take and give.
 */
public final class SqlFunctionDefinition {
  private SqlFunctionDefinition() {
  }

  /** A type the functions of a dialect speak of. */
  public static final class Type {
    public final @NotNull String name;
    public final @NotNull String displayName;
    public final @NotNull SqlLanguageDialect dialect;

    public Type(@NotNull String name, @NotNull String displayName, @NotNull SqlLanguageDialect dialect) {
      this.name = name;
      this.displayName = displayName;
      this.dialect = dialect;
    }
  }

  /** Adds a type known by one name, looked up regardless of case. */
  public static void addSimpleType(@NotNull Map<String, Type> types, @NotNull String name, @NotNull String displayName,
                                   @NotNull SqlLanguageDialect dialect) {
    // The key is lower-cased while Type keeps the name as given. A later name that differs only in
    // case replaces the earlier entry.
    types.put(name.toLowerCase(java.util.Locale.ROOT), new Type(name, displayName, dialect));
  }
}
