// Stand-in for the IDE platform's FileEditorManagerEx: only what this project calls.
package com.intellij.openapi.fileEditor.ex;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.impl.EditorsSplitters;

public class FileEditorManagerEx extends FileEditorManager {
  private final EditorsSplitters mySplitters = new EditorsSplitters();

  public FileEditorManagerEx() {
  }

  public FileEditorManagerEx(com.intellij.openapi.project.Project project) {
    super(project);
  }

  public EditorsSplitters getSplitters() {
    return mySplitters;
  }
}
