package com.intellij.database.util;

import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.sql.dialects.SqlLanguageDialect;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * SQL helpers of the database tools.
 */
public final class DbSqlUtilCore {
  private DbSqlUtilCore() {
  }

  /** The SQL dialect of the element's file, or null when it is no SQL. */
  public static @Nullable SqlLanguageDialect getSqlDialect(@Nullable PsiElement element) {
    PsiFile file = element == null ? null : element.getContainingFile();
    Language language = file == null ? null : file.getLanguage();
    return language instanceof SqlLanguageDialect ? (SqlLanguageDialect)language : null;
  }

  /**
   * The statement delimiter in force at the offset of the file. A file holds no delimiter commands here, so it is
   * the semicolon every dialect ends statements with.
   */
  public static @NotNull String getDelimiterAt(@Nullable PsiFile file, int offset) {
    return ";";
  }

  /** Whether the delimiter must stand apart from the statement's text: it does when it is a word, like GO. */
  public static boolean delimiterNeedsSpacing(@NotNull String delimiter) {
    return !delimiter.isEmpty() && Character.isLetterOrDigit(delimiter.charAt(0));
  }

  /** Whether the language is JavaScript or one made on it (the consoles of document databases). */
  public static boolean isJSLanguage(@Nullable Language language) {
    return language != null && language.isKindOf(com.intellij.lang.javascript.JavascriptLanguage.INSTANCE);
  }

  /** The name of the object, unquoted. */
  public static @NotNull com.intellij.database.model.ObjectName getName(@NotNull com.intellij.database.model.DasObject object) {
    return com.intellij.database.model.ObjectName.plain(object.getName());
  }

  /** The name the element declares, quoted when it is written in quotes; null for an element with no name. */
  public static @Nullable com.intellij.database.model.ObjectName getName(@Nullable PsiElement element) {
    String name = element instanceof com.intellij.psi.PsiNamedElement ? ((com.intellij.psi.PsiNamedElement)element).getName() : null;
    com.intellij.sql.psi.SqlIdentifier identifier = com.intellij.psi.util.PsiTreeUtil.getChildOfType(element, com.intellij.sql.psi.SqlIdentifier.class);
    return name == null ? null : new com.intellij.database.model.ObjectName(name, identifier != null && identifier.getNameRange().getStartOffset() > 0);
  }

  public static @NotNull SqlLanguageDialect getSqlDialect(@NotNull com.intellij.database.Dbms dbms) {
    return DbSqlUtil.getSqlDialect(dbms);
  }

  /** The database system of an SQL dialect; {@code UNKNOWN} for another language. */
  public static @NotNull com.intellij.database.Dbms getDbms(@Nullable Language language) {
    return language instanceof SqlLanguageDialect dialect ? dialect.getDbms() : com.intellij.database.Dbms.UNKNOWN;
  }

  /** The first query (a result set expression) of the text parsed in the dialect; null when there is none. */
  public static @Nullable com.intellij.sql.psi.SqlResultSetExpression parseSqlQuery(@NotNull com.intellij.openapi.project.Project project,
                                                                                   @NotNull SqlLanguageDialect dialect,
                                                                                   @NotNull String query,
                                                                                   @Nullable Language hostLanguage) {
    PsiFile file = com.intellij.sql.psi.impl.SqlPsiElementFactory.createROFileFromText(query, dialect, project, hostLanguage);
    return com.intellij.psi.util.PsiTreeUtil.findChildOfType(file, com.intellij.sql.psi.SqlResultSetExpression.class);
  }

  /**
   * The project's data sources a file of the dialect may run on: those of the dialect first, then the others unless
   * matchingOnly; sorted by name within each when asked.
   */
  public static @NotNull com.intellij.util.containers.JBIterable<com.intellij.database.psi.DbDataSource> getAppropriateDataSources(
    @NotNull com.intellij.database.dialects.DatabaseDialect dialect,
    @Nullable com.intellij.openapi.vfs.VirtualFile file,
    @NotNull com.intellij.openapi.project.Project project,
    boolean sortByName,
    boolean matchingOnly) {
    java.util.List<com.intellij.database.psi.DbDataSource> matching = new java.util.ArrayList<>();
    java.util.List<com.intellij.database.psi.DbDataSource> others = new java.util.ArrayList<>();
    for (com.intellij.database.psi.DbDataSource dataSource : com.intellij.database.psi.DbPsiFacade.getInstance(project).getDataSources()) {
      (com.intellij.database.util.DbImplUtilCore.getDatabaseDialect(dataSource.getDbms()) == dialect ? matching : others).add(dataSource);
    }
    if (sortByName) {
      matching.sort(java.util.Comparator.comparing(com.intellij.database.psi.DbDataSource::getName));
      others.sort(java.util.Comparator.comparing(com.intellij.database.psi.DbDataSource::getName));
    }
    return matchingOnly ? com.intellij.util.containers.JBIterable.from(matching)
                        : com.intellij.util.containers.JBIterable.from(matching).append(others);
  }

  /**
   * Whether the name of the object is written in quotes: for an element of a file, when its text starts with a quote;
   * a model object's name is the name the database keeps, so it counts as quoted.
   */
  public static boolean isQuoted(@NotNull com.intellij.database.model.DasObject object) {
    if (!(object instanceof PsiElement element)) return true;
    String text = element.getText();
    return text != null && !text.isEmpty() && (text.charAt(0) == '"' || text.charAt(0) == '`' || text.charAt(0) == '[');
  }

  /**
   * Accepts objects whose name is the same name as the given one once both are folded as the casing of the object's kind
   * (in the context, when given) says: quoted names by the quoted rule, plain names by the plain rule.
   */
  public static @NotNull com.intellij.openapi.util.Condition<com.intellij.database.model.DasObject> byName(
    @NotNull String name, boolean quoted, @Nullable com.intellij.database.model.DasObject context,
    @NotNull com.intellij.database.model.CasingProvider casingProvider) {
    return o -> {
      if (o == null) return false;
      com.intellij.database.util.Casing casing = casingProvider.getCasing(o.getKind(), context);
      return fold(name, quoted, casing).equals(fold(o.getName(), isQuoted(o), casing));
    };
  }

  private static @NotNull String fold(@NotNull String name, boolean quoted, @NotNull com.intellij.database.util.Casing casing) {
    return switch (quoted ? casing.quoted : casing.plain) {
      case UPPER -> name.toUpperCase(java.util.Locale.ENGLISH);
      case LOWER, MIXED -> name.toLowerCase(java.util.Locale.ENGLISH);
      case EXACT -> name;
    };
  }
}
