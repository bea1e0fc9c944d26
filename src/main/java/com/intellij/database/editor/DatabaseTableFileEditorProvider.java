/*
 * Offers a data editor for database element files. accept checks the file's type, finds its
 * element and asks whether table data is available; createEditor builds the editor. The type id
 * and the placement after the default editor complete the provider contract.
 */
package com.intellij.database.editor;

import com.intellij.database.psi.DbElement;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.database.vfs.DatabaseElementVirtualFileImpl;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/** Makes the data editor of a table's file. */
public class DatabaseTableFileEditorProvider implements FileEditorProvider {
  @Override
  public boolean accept(@NotNull Project project, @NotNull VirtualFile file) {
    // The type test comes first, so findElement is tried only for database element files.
    if (!(file instanceof DatabaseElementVirtualFileImpl)) return false;
    DbElement element = DbImplUtilCore.findElement(project, file);
    // A file whose element cannot be found is refused rather than passed on as null.
    return element != null && DatabaseEditorHelper.isTableDataAvailable(element);
  }

  @Override
  public @NotNull FileEditor createEditor(@NotNull Project project, @NotNull VirtualFile file) {
    return new DatabaseTableFileEditor(project, file, this);
  }

  @Override
  public @NotNull String getEditorTypeId() {
    return "database-table-data";
  }

  @Override
  public @NotNull FileEditorPolicy getPolicy() {
    return FileEditorPolicy.PLACE_AFTER_DEFAULT_EDITOR;
  }
}
