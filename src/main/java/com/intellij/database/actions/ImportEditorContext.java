package com.intellij.database.actions;

import com.intellij.database.Dbms;
import com.intellij.database.dbimport.ImportInfo;
import com.intellij.database.dbimport.ImportManager;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.schemaEditor.model.DeModel;
import com.intellij.database.schemaEditor.model.DeNamespace;
import com.intellij.database.util.DbSqlUtil;
import com.intellij.database.view.editors.DatabaseEditorCapabilities;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.sql.dialects.SqlLanguageDialect;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What an import editor works in: the target data source and namespace, the editor model the new table is made in,
 * the table's name, what the editor allows, and the choices made so far. Parts of the editor are disposed with it.
 */
public class ImportEditorContext {
  private final Project myProject;
  private final DbDataSource myDataSource;
  private final Dbms myDbms;
  private final DeModel myDeModel;
  private final DeNamespace myNamespace;
  private final String myTableName;
  private final DatabaseEditorCapabilities.TableEditorCaps myCaps;
  /**
   * One builder per context, shared by every part of the editor that records choices.
   */
  private final ImportInfo.Builder myBuilder = new ImportInfo.Builder();
  /**
   * A fresh manager for each editor.
   */
  private final ImportManager myManager = new ImportManager();
  /**
   * Parts of the editor register with this and are disposed with it.
   */
  private final Disposable myDisposable;

  /**
   * The data source and the namespace may be null; the other arguments may not.
   */
  public ImportEditorContext(@NotNull Project project, @Nullable DbDataSource dataSource, @NotNull Dbms dbms,
                             @NotNull DeModel deModel, @Nullable DeNamespace namespace, @NotNull String tableName,
                             @NotNull DatabaseEditorCapabilities.TableEditorCaps caps, @NotNull Disposable disposable) {
    myProject = project;
    myDataSource = dataSource;
    myDbms = dbms;
    myDeModel = deModel;
    myNamespace = namespace;
    myTableName = tableName;
    myCaps = caps;
    myDisposable = disposable;
  }

  public @NotNull Project getProject() {
    return myProject;
  }

  /** The target data source; null before one is chosen. */
  public @Nullable DbDataSource getDataSource() {
    return myDataSource;
  }

  public @NotNull Dbms getDbms() {
    return myDbms;
  }

  public @NotNull SqlLanguageDialect getSqlDialect() {
    // The dialect follows the dbms given here, not the data source's.
    return DbSqlUtil.getSqlDialect(myDbms);
  }

  public @NotNull DeModel getDeModel() {
    return myDeModel;
  }

  /** The database or schema the new table goes to. */
  public @Nullable DeNamespace getNamespace() {
    // May be null; callers must check.
    return myNamespace;
  }

  public @NotNull String getTableName() {
    return myTableName;
  }

  public @NotNull DatabaseEditorCapabilities.TableEditorCaps getCaps() {
    return myCaps;
  }

  public @NotNull ImportInfo.Builder getBuilder() {
    return myBuilder;
  }

  public @NotNull ImportManager getManager() {
    return myManager;
  }

  public @NotNull Disposable getDisposable() {
    return myDisposable;
  }
}
