package com.intellij.database.util;

import com.intellij.database.Dbms;
import com.intellij.sql.dialects.SqlLanguageDialect;
import org.jetbrains.annotations.NotNull;

/**
 * Ties database systems to the SQL dialects spoken to them.
 */
public final class DbSqlUtil {
  private DbSqlUtil() {
  }

  /** The dialect of the database system; generic SQL for a system with no dialect of its own here. */
  public static @NotNull SqlLanguageDialect getSqlDialect(@NotNull Dbms dbms) {
    // The first top-level dialect whose database system matches wins, so the order of that list
    // decides between dialects sharing a system.
    for (SqlLanguageDialect dialect : SqlDialects.getTopLevelSqlDialects()) {
      if (dialect.getDbms() == dbms) return dialect;
    }
    return SqlDialects.getGenericDialect();
  }

  /** The language of the data source's consoles: the dialect of its database system. */
  public static @NotNull com.intellij.lang.Language getLanguage(@NotNull com.intellij.database.psi.DbDataSource dataSource) {
    return getLanguage(dataSource.getDbms());
  }

  public static @NotNull com.intellij.lang.Language getLanguage(@NotNull Dbms dbms) {
    return getSqlDialect(dbms);
  }

  /** Accepts SQL files: of the SQL file type, or named *.sql. */
  public static @NotNull com.intellij.openapi.util.Condition<com.intellij.openapi.vfs.VirtualFile> SQL_FILE_FILTER(@org.jetbrains.annotations.Nullable com.intellij.openapi.project.Project project) {
    // A null file is rejected; the extension test ignores case, so a file named x.SQL passes even
    // when its file type is another.
    return file -> file != null && (file.getFileType() == com.intellij.sql.SqlFileType.INSTANCE || "sql".equalsIgnoreCase(file.getExtension()));
  }

  /** The SQL text as HTML: its characters escaped, its lines kept. */
  /**
   * The column names of the table type, each name met again given a suffix "_2", "_3"... that no other column or
   * taken name has.
   */
  public static @NotNull java.util.List<String> getUnambiguousColumnNames(@org.jetbrains.annotations.Nullable com.intellij.openapi.project.Project project,
                                                                         @org.jetbrains.annotations.Nullable com.intellij.database.dialects.DatabaseDialectEx dialect,
                                                                         @NotNull com.intellij.sql.psi.SqlTableType type,
                                                                         @org.jetbrains.annotations.Nullable java.util.Collection<String> taken) {
    // Every taken name and every column name as written is reserved before any suffix is chosen,
    // so a suffix never collides with a later column's own name: columns a, a, a_2 give a, a_3,
    // a_2.
    java.util.Set<String> used = new java.util.HashSet<>();
    if (taken != null) used.addAll(taken);
    for (int i = 0; i < type.getColumnCount(); i++) used.add(type.getColumnName(i));
    java.util.Set<String> seen = new java.util.HashSet<>();
    java.util.List<String> names = new java.util.ArrayList<>();
    for (int i = 0; i < type.getColumnCount(); i++) {
      String name = type.getColumnName(i);
      // The first column of a name keeps it; only later repeats are renamed.
      if (!seen.add(name)) {
        int n = 2;
        while (used.contains(name + "_" + n)) n++;
        name = name + "_" + n;
        // The new name is reserved too, so a third repeat takes the next free suffix: a, a, a give
        // a, a_2, a_3.
        used.add(name);
      }
      names.add(name);
    }
    return names;
  }

  public static @NotNull String sql2Html(@org.jetbrains.annotations.Nullable com.intellij.openapi.project.Project project,
                                         @NotNull SqlLanguageDialect dialect, @NotNull String sql) {
    return com.intellij.database.extractors.HtmlValuesExtractor.escapeChars(sql);
  }

  /**
   * The table type of the rows the query gives, as the console's SQL dialect parses it: that of its first query
   * expression; null for a language other than an SQL dialect or a text without a query.
   */
  public static @org.jetbrains.annotations.Nullable com.intellij.sql.psi.SqlTableType parseQueryTableType(@NotNull com.intellij.database.console.JdbcConsoleBase console,
                                                                                                          @NotNull com.intellij.lang.Language language,
                                                                                                          @NotNull String query) {
    // Consoles of other languages, such as JavaScript ones, get null here without parsing.
    if (!(language instanceof SqlLanguageDialect dialect)) return null;
    com.intellij.sql.psi.SqlFile file = com.intellij.sql.psi.SqlPsiFacade.getInstance(console.getProject()).createROFile(dialect, query);
    com.intellij.sql.psi.SqlQueryExpression expression =
      com.intellij.psi.SyntaxTraverser.psiTraverser(file).filter(com.intellij.sql.psi.SqlQueryExpression.class).first();
    // A query expression whose type is not a table type also gives null.
    return expression != null && expression.getSqlType() instanceof com.intellij.sql.psi.SqlTableType type ? type : null;
  }

  /** Whether the file holds SQL. */
  public static boolean isSqlFile(@org.jetbrains.annotations.Nullable com.intellij.psi.PsiFile file) {
    return file instanceof com.intellij.sql.psi.SqlFile;
  }
}
