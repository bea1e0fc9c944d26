package com.intellij.database.console;

import com.intellij.database.console.session.DatabaseSession;
import com.intellij.database.console.session.DatabaseSessionManager;
import com.intellij.database.dataSource.DataSourceStorage;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.editor.DatabaseEditorHelper;
import com.intellij.database.run.actions.ChooseSchemaAction;
import com.intellij.database.util.SearchPath;
import com.intellij.database.vfs.DatabaseElementVirtualFileImpl;
import com.intellij.database.vfs.DbVFSUtils;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * Finds the console a file is attached to.
 */
public final class JdbcConsoleProvider {
  /** The console attached to a file. */
  public static final Key<JdbcConsole> CONSOLE_KEY = Key.create("JDBC_CONSOLE");

  private JdbcConsoleProvider() {
  }

  /** The console of the project attached to the file, unless it was closed; null for no file. */
  public static @Nullable JdbcConsole getValidConsole(@NotNull Project project, @Nullable VirtualFile file) {
    JdbcConsole console = file == null ? null : file.getUserData(CONSOLE_KEY);
    // A closed console, or one of another project attached to the same file, is not returned.
    return console == null || console.isDisposed() || console.getProject() != project ? null : console;
  }

  /** The console of the project attached to the file, closed or not; null for no file. */
  public static @Nullable JdbcConsole getConsole(@NotNull Project project, @Nullable VirtualFile file) {
    JdbcConsole console = file == null ? null : file.getUserData(CONSOLE_KEY);
    return console == null || console.getProject() != project ? null : console;
  }

  /** Whether a console can work on the file: a console file or another SQL file, not a file of a database object. */
  public static boolean isItPossibleToAttachConsoleTo(@NotNull VirtualFile file) {
    // Files of database objects and folders are refused before the console and extension checks.
    if (file instanceof DatabaseElementVirtualFileImpl || file.isDirectory()) return false;
    // The extension is compared ignoring case, so .SQL files qualify too.
    return DbVFSUtils.isConsoleFile(file) || "sql".equalsIgnoreCase(file.getExtension());
  }

  /**
   * The session of the data source a console file belongs to (its folder is named by the data source's id): a connected
   * one, else a new one; null for other files and for unknown data sources.
   */
  public static @Nullable DatabaseSession findOrCreateSession(@NotNull Project project, @NotNull VirtualFile file) {
    if (!DbVFSUtils.isConsoleFile(file)) return null;
    VirtualFile parent = file.getParent();
    // Without a parent in the virtual file system, the id is taken from the parent folder of the
    // file's path.
    String id = parent != null ? parent.getName() : new java.io.File(file.getPath()).getParentFile().getName();
    LocalDataSource dataSource = DataSourceStorage.getProjectStorage(project).getDataSourceById(id);
    // Data sources of the project are looked up first, then the global ones.
    if (dataSource == null) dataSource = DataSourceStorage.getStorage().getDataSourceById(id);
    if (dataSource == null) return null;
    List<DatabaseSession> sessions = DatabaseSessionManager.getSessions(project, dataSource);
    // The first existing session is reused; a new one is opened only when there is none.
    return sessions.isEmpty() ? DatabaseSessionManager.openSession(project, dataSource) : sessions.get(0);
  }

  /**
   * Attaches a console of the session's data source to the file: it takes the search path chosen for the file and
   * puts its toolbar over the file's editors.
   */
  public static @NotNull JdbcConsole attachConsole(@NotNull Project project, @NotNull DatabaseSession session, @NotNull VirtualFile file) {
    JdbcConsole console = new JdbcConsole(project, session.getDataSource(), file);
    file.putUserData(CONSOLE_KEY, console);
    session.attach(console);
    SearchPath searchPath = ChooseSchemaAction.getSelectedSearchPath(file);
    // No request has run on the new console yet, so this only stores the path and the first
    // connection opens with it.
    if (searchPath != null) console.switchSchema(searchPath, false);
    DatabaseEditorHelper.configureConsoleToolbar(project, console, file);
    return console;
  }
}
