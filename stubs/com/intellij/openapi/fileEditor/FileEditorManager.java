// Stand-in for the IDE platform's FileEditorManager: only what this project calls; it keeps the files it opened.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FileEditorManager {
  private final List<VirtualFile> myOpenFiles = new ArrayList<>();
  private Project myProject;

  public FileEditorManager() {
  }

  /** The manager of the project's editors: opening and closing files is told on the project's bus. */
  public FileEditorManager(Project project) {
    myProject = project;
  }

  public Project getProject() {
    return myProject;
  }

  public boolean isFileOpen(@NotNull VirtualFile file) {
    return myOpenFiles.contains(file);
  }

  /** The files of the selected editors: here the last opened file. */
  public VirtualFile @NotNull [] getSelectedFiles() {
    return myOpenFiles.isEmpty() ? VirtualFile.EMPTY_ARRAY : new VirtualFile[]{myOpenFiles.get(myOpenFiles.size() - 1)};
  }

  public FileEditor @NotNull [] getAllEditors() {
    return new FileEditor[0];
  }

  /** The project's manager, a project service made once per project. */
  public static @NotNull FileEditorManager getInstance(@NotNull Project project) {
    return project.getService(FileEditorManager.class);
  }

  public void openFile(@NotNull VirtualFile file, boolean focusEditor) {
    if (myOpenFiles.contains(file)) return;
    myOpenFiles.add(file);
    // Unlike the platform, a manager made without a project tells no listener.
    if (myProject != null) myProject.getMessageBus().syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER).fileOpened(this, file);
  }

  public void closeFile(@NotNull VirtualFile file) {
    myOpenFiles.remove(file);
    if (myProject != null) myProject.getMessageBus().syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER).fileClosed(this, file);
  }

  /** The editors of the file; no editors are made here, so none. */
  public FileEditor @NotNull [] getAllEditors(@NotNull VirtualFile file) {
    return new FileEditor[0];
  }

  public VirtualFile @NotNull [] getOpenFiles() {
    return myOpenFiles.toArray(new VirtualFile[0]);
  }

  /** Opens the file in a text editor; there are no editors here, so none. */
  public com.intellij.openapi.editor.Editor openTextEditor(OpenFileDescriptor descriptor, boolean focusEditor) {
    return null;
  }

  public com.intellij.openapi.editor.Editor getSelectedTextEditor() {
    return null;
  }
}
