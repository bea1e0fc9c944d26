package com.intellij.database.editor;

import com.intellij.database.datagrid.DataGrid;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;

import org.jetbrains.annotations.NotNull;

/** Opens a table's data editor showing the rows under a filter condition. */
public class OpenDataFileDescriptor implements Navigatable {
  /**
   * The mark is set on the file, not on an editor, so every later editor of the same file sees it.
   */
  private static final Key<Boolean> LOADED_BY_DESCRIPTOR = Key.create("OpenDataFileDescriptor.loaded");

  private final Project myProject;
  private final VirtualFile myFile;
  private final String myFilter;

  public OpenDataFileDescriptor(@NotNull Project project, @NotNull VirtualFile file, @NotNull String filter) {
    myProject = project;
    myFile = file;
    myFilter = filter;
  }

  /** Whether a descriptor loaded the data of the file's editor, so a restored state does not load it again. */
  public static boolean isDataLoadedByDescriptor(@NotNull VirtualFile file) {
    return file.getUserData(LOADED_BY_DESCRIPTOR) != null;
  }

  /** Puts the filter in the grid and loads its rows. */
  void setFilterAndLoadData(@NotNull DatabaseTableFileEditor.LoadingManager loadingManager, @NotNull EditorTableResultPanel grid) {
    // -1 puts the caret at the end of the filter text.
    grid.setFilterText(myFilter, -1);
    // The mark is set before the reload. A state restored while the rows load then finds it and
    // does not load them a second time.
    myFile.putUserData(LOADED_BY_DESCRIPTOR, true);
    loadingManager.reload();
  }

  /** Called once the rows are loaded: the filter has chosen them, so nothing is left to do. */
  public void navigateTo(@NotNull DataGrid grid) {
  }

  @Override
  public void navigate(boolean requestFocus) {
    // This only opens or focuses the file's editor. The filter goes in through
    // setFilterAndLoadData.
    FileEditorManager.getInstance(myProject).openFile(myFile, requestFocus);
  }
}
