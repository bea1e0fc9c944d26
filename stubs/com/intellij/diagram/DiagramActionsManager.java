// Stand-in for the diagram plug-in's DiagramActionsManager: only what this project calls. No listeners here.
package com.intellij.diagram;

import com.intellij.diagram.presentation.DiagramState;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public class DiagramActionsManager {
  public static DiagramActionsManager getInstance(Project project) {
    return new DiagramActionsManager();
  }

  public void notifyUmlListeners(DiagramBuilder builder, DiagramState oldState, PsiFile[] files) {
  }
}
