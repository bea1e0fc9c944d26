/*
 * Colors editor tabs and project view entries for files by asking DatabaseColorManager for the
 * file's color, each gated by the project's local color settings. Being DumbAware, it is also used
 * while indexes are being built.
 */
package com.intellij.database.view;

import com.intellij.openapi.fileEditor.impl.EditorTabColorProvider;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.Color;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DatabaseEditorTabColorProvider implements EditorTabColorProvider, DumbAware {
  @Nullable
  @Override
  public Color getEditorTabColor(@NotNull Project project, @NotNull VirtualFile file) {
    DatabaseColorManager.LocalColors state = DatabaseColorManager.getLocalColorManager(project).getState();
    // A color is returned only when colors are enabled overall and for editor tabs; otherwise null
    // leaves the tab uncolored.
    return state.useColors && state.inEditorTabs ? DatabaseColorManager.getColor(project, file, false) : null;
  }

  @Nullable
  @Override
  public Color getProjectViewColor(@NotNull Project project, @NotNull VirtualFile file) {
    DatabaseColorManager.LocalColors state = DatabaseColorManager.getLocalColorManager(project).getState();
    // Same rule as for tabs, but gated by the database-view flag instead.
    return state.useColors && state.inDatabaseView ? DatabaseColorManager.getColor(project, file, false) : null;
  }
}
