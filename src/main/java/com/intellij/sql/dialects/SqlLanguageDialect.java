package com.intellij.sql.dialects;

import com.intellij.database.Dbms;
import com.intellij.lang.Language;
import com.intellij.psi.tree.TokenSet;
import com.intellij.sql.psi.SqlCommonTokens;
import com.intellij.sql.psi.SqlLanguage;
import org.jetbrains.annotations.NotNull;

/**
 * One SQL dialect: a language of its own that is a kind of SQL.
 */
public abstract class SqlLanguageDialect extends Language {
  /**
   * Every dialect has generic SQL as its base language.
   */
  protected SqlLanguageDialect(@NotNull String id) {
    super(SqlLanguage.INSTANCE, id);
  }

  private volatile SqlTypeSystemBase myTypeSystem;

  /** The types of this dialect, made on first use. */
  public @NotNull SqlTypeSystemBase getTypeSystem() {
    // The volatile field is read once, so the null check and the return see the same value. Two
    // threads may both find it null and both call createTypeSystem. The one written last stays, so
    // an override should only build a fresh object.
    SqlTypeSystemBase ts = myTypeSystem;
    if (ts == null) myTypeSystem = ts = createTypeSystem();
    return ts;
  }

  protected @NotNull SqlTypeSystemBase createTypeSystem() {
    return new SqlTypeSystemBase();
  }

  /** The database engine this dialect is the SQL of; {@link Dbms#UNKNOWN} for SQL of no particular engine. */
  public @NotNull Dbms getDbms() {
    return Dbms.UNKNOWN;
  }

  /** The tokens that end a statement in this dialect. */
  public @NotNull TokenSet getStatementSeparators() {
    return SqlCommonTokens.STATEMENT_SEPARATORS;
  }

  @Override
  public boolean isKindOf(Language another) {
    // Any dialect counts as a kind of generic SQL.
    return super.isKindOf(another) || another == SqlLanguage.INSTANCE;
  }

  /** The dialects there are, by database system. */
  public static final Dialects EP = new Dialects();

  public static final class Dialects {
    private Dialects() {
    }

    /** The dialect of the database system, or null when it has none of its own. */
    public @org.jetbrains.annotations.Nullable SqlLanguageDialect forDbms(@NotNull Dbms dbms) {
      // The first top-level dialect whose getDbms matches wins, so a later dialect for the same
      // engine is never returned.
      for (SqlLanguageDialect dialect : com.intellij.database.util.SqlDialects.getTopLevelSqlDialects()) {
        if (dialect.getDbms() == dbms) return dialect;
      }
      return null;
    }
  }

  /** The database dialect of the engine this dialect is the SQL of. */
  public @NotNull com.intellij.database.dialects.DatabaseDialect getDatabaseDialect() {
    return com.intellij.database.util.DbImplUtilCore.getDatabaseDialect(getDbms());
  }

  /** The icon of the files of the dialect; null when it has no file type. */
  public @org.jetbrains.annotations.Nullable javax.swing.Icon getIcon() {
    com.intellij.openapi.fileTypes.LanguageFileType fileType = getAssociatedFileType();
    return fileType == null ? null : fileType.getIcon();
  }
}
