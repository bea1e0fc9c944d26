// Stand-in for the IDE platform's OpenFileHyperlinkInfo: only what this project calls.
package com.intellij.execution.filters;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/** A console link that opens a file. */
public class OpenFileHyperlinkInfo implements HyperlinkInfo {
  private final VirtualFile myFile;

  public OpenFileHyperlinkInfo(Project project, VirtualFile file, int line, int column) {
    myFile = file;
  }

  @Override
  public void navigate(Project project) {
    // Opens at the file's start; the platform's link also goes to the line and column given.
    FileEditorManager.getInstance(project).openFile(myFile, true);
  }
}
