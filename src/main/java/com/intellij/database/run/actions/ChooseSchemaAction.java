package com.intellij.database.run.actions;

import com.intellij.database.util.SearchPath;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Chooses the schemas a file's statements run in; the choice is kept on the file until a console takes it.
 */
public final class ChooseSchemaAction {
  /**
   * The choice is kept as user data on the file object under this key.
   */
  private static final Key<SearchPath> SELECTED_SEARCH_PATH = Key.create("DATABASE_SELECTED_SEARCH_PATH");

  private ChooseSchemaAction() {
  }

  public static void setSelectedSearchPath(@NotNull Project project, @NotNull VirtualFile file, @Nullable SearchPath searchPath) {
    // A null search path clears the choice. The project is not used.
    file.putUserData(SELECTED_SEARCH_PATH, searchPath);
  }

  public static @Nullable SearchPath getSelectedSearchPath(@NotNull VirtualFile file) {
    return file.getUserData(SELECTED_SEARCH_PATH);
  }
}
