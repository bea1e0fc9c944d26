package com.intellij.database.actions;

import com.intellij.database.DatabaseDataKeysCore;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbDataSourceImpl;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Deleting data sources.
 */
public final class DbDeleteProvider {
  private DbDeleteProvider() {
  }

  /** Closes the open files of the data sources (those that carry one of them), so that none is left on a removed data source. */
  public static void closeAllFilesBeforeDataSourceRemoval(@NotNull Project project, @NotNull Set<? extends DbDataSourceImpl> dataSources) {
    // With nothing to remove, no editor is touched.
    if (dataSources.isEmpty()) return;
    FileEditorManager manager = FileEditorManager.getInstance(project);
    // The open files come as an array, so closing files inside the loop does not disturb it.
    for (VirtualFile file : manager.getOpenFiles()) {
      DbDataSource dataSource = file.getUserData(DatabaseDataKeysCore.DATA_SOURCE_KEY);
      // Matched by identity or by unique id, so a different object for the same data source still
      // closes its files.
      if (dataSource != null && dataSources.stream().anyMatch(ds -> ds == dataSource || ds.getUniqueId().equals(dataSource.getUniqueId()))) {
        manager.closeFile(file);
      }
    }
  }
}
