// Stand-in for the IDE platform's FileEditorProvider: only what this project calls.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public interface FileEditorProvider {
  boolean accept(Project project, VirtualFile file);

  FileEditor createEditor(Project project, VirtualFile file);

  default FileEditorState readState(org.jdom.Element sourceElement, Project project, VirtualFile file) {
    return null;
  }

  String getEditorTypeId();

  FileEditorPolicy getPolicy();
}
