package com.intellij.database.console;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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
    return console == null || console.isDisposed() || console.getProject() != project ? null : console;
  }
}
