// Stand-in for the IDE platform's OpenFileDescriptor: only what this project calls.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.editor.Editor;

public class OpenFileDescriptor implements com.intellij.pom.Navigatable {
  private final com.intellij.openapi.vfs.VirtualFile myFile;
  private final int myOffset;

  private final com.intellij.openapi.project.Project myProject;

  public OpenFileDescriptor(com.intellij.openapi.project.Project project, com.intellij.openapi.vfs.VirtualFile file, int offset) {
    myFile = file;
    myOffset = offset;
    myProject = project;
  }

  public OpenFileDescriptor(com.intellij.openapi.project.Project project, com.intellij.openapi.vfs.VirtualFile file) {
    this(project, file, -1);
  }

  /** Opens the file in the project's editors. */
  @Override
  public void navigate(boolean requestFocus) {
    // Opens the file only; the offset is not applied, unlike the platform.
    FileEditorManager.getInstance(myProject).openFile(myFile, requestFocus);
  }

  /** Moves the editor's caret to the offset, when one was given. */
  public void navigateIn(Editor editor) {
    if (myOffset >= 0) editor.getCaretModel().moveToOffset(myOffset);
  }

  public com.intellij.openapi.vfs.VirtualFile getFile() {
    return myFile;
  }

  public int getOffset() {
    return myOffset;
  }

  public static final DataKey<Editor> NAVIGATE_IN_EDITOR = DataKey.create("NAVIGATE_IN_EDITOR");
}
