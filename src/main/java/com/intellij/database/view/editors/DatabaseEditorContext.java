package com.intellij.database.view.editors;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.model.CasingProvider;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.database.util.SearchPath;
import com.intellij.openapi.project.Project;
import com.intellij.sql.dialects.SqlLanguageDialect;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where a database object editor works: the data source, project and dialect its models are read in.
 */
public class DatabaseEditorContext {
  private final Project myProject;
  private final DbDataSource myDataSource;
  private final Dbms myDbms;
  private final SqlLanguageDialect mySqlDialect;
  private final CasingProvider myCasingProvider;
  private final SearchPath mySearchPath;

  /** A context outside any project and data source. */
  public DatabaseEditorContext() {
    // Dbms.UNKNOWN rather than null keeps getDbms and getDialect non-null even here.
    this(null, null, Dbms.UNKNOWN, null, null, null);
  }

  /**
   * Only the dbms is required; each other part may be null and the callers must allow for it.
   */
  public DatabaseEditorContext(@Nullable Project project, @Nullable DbDataSource dataSource, @NotNull Dbms dbms,
                               @Nullable SqlLanguageDialect sqlDialect, @Nullable CasingProvider casingProvider,
                               @Nullable SearchPath searchPath) {
    myProject = project;
    myDataSource = dataSource;
    myDbms = dbms;
    mySqlDialect = sqlDialect;
    myCasingProvider = casingProvider;
    mySearchPath = searchPath;
  }

  public @Nullable Project getProject() {
    return myProject;
  }

  public @Nullable DbDataSource getDataSource() {
    return myDataSource;
  }

  public @NotNull Dbms getDbms() {
    return myDbms;
  }

  public @NotNull DatabaseDialectEx getDialect() {
    // Derived from the dbms on each call rather than stored, so it always matches getDbms.
    return DbImplUtilCore.getDatabaseDialect(myDbms);
  }

  public @Nullable SqlLanguageDialect getSqlDialect() {
    return mySqlDialect;
  }

  /** How names are folded in the editor's model; null to take the dialect's. */
  public @Nullable CasingProvider getCasingProvider() {
    return myCasingProvider;
  }

  public @Nullable SearchPath getSearchPath() {
    return mySearchPath;
  }

  /** The schema editor of the context's database system: what its object editors allow. */
  public @NotNull SchemaEditor getSchemaEditor() {
    // Every context returns the same shared editor, whatever its dbms.
    return SchemaEditor.DEFAULT;
  }
}
