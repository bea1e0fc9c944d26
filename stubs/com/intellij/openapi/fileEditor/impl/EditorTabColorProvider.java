// Stand-in for the IDE platform's EditorTabColorProvider: only what this project calls.
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.Color;

public interface EditorTabColorProvider {
  Color getEditorTabColor(Project project, VirtualFile file);

  default Color getProjectViewColor(Project project, VirtualFile file) {
    return null;
  }
}
