// Stand-in for the IDE platform's EditorHistoryManager: only what this project calls.
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class EditorHistoryManager {
  public static EditorHistoryManager getInstance(Project project) {
    // A new manager each call.
    return new EditorHistoryManager();
  }

  /** The state the provider's editor of the file was closed in; none is kept here. */
  public FileEditorState getState(VirtualFile file, FileEditorProvider provider) {
    return null;
  }
}
