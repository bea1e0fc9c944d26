// Stand-in for the IDE platform's UndoManager: there is no undo here.
package com.intellij.openapi.command.undo;

import com.intellij.openapi.project.Project;

public class UndoManager {
  private static final UndoManager INSTANCE = new UndoManager();

  public static UndoManager getInstance(Project project) {
    return INSTANCE;
  }

  public void nonundoableActionPerformed(DocumentReference ref, boolean isGlobal) {
  }
}
