/*
 * A base for file editors that show a table's rows in a data grid: it keeps the project given at
 * construction and a fixed tab name, and leaves the edited file and the grid to subclasses.
 */
package com.intellij.database.editor;

import com.intellij.database.datagrid.DataGrid;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/** An editor that shows the rows of a table in a data grid. */
public abstract class TableEditorBase extends UserDataHolderBase implements FileEditor {
  private final Project myProject;

  protected TableEditorBase(@NotNull Project project) {
    myProject = project;
  }

  public @NotNull Project getProject() {
    return myProject;
  }

  public abstract @NotNull VirtualFile getFile();

  public abstract @NotNull DataGrid getDataGrid();

  @Override
  public String getName() {
    return "Data";
  }
}
