/*
 * Navigation target that opens one fixed file in an editor of the given project through
 * FileEditorManager.
 */
package com.intellij.docker.runtimes;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/** Leads to the file a runtime was made from, opening it in an editor. */
public class DockerRuntimeVirtualFileNavigatable extends DockerRuntimeNavigatable {
  private final VirtualFile myFile;

  public DockerRuntimeVirtualFileNavigatable(@NotNull Project project, @NotNull VirtualFile file) {
    super(project);
    myFile = file;
  }

  public @NotNull VirtualFile getFile() {
    return myFile;
  }

  @Override
  public void navigate(boolean requestFocus) {
    // requestFocus is passed on unchanged, so the editor takes focus only when the caller asks;
    // the project comes from the base class.
    FileEditorManager.getInstance(getProject()).openFile(myFile, requestFocus);
  }
}
