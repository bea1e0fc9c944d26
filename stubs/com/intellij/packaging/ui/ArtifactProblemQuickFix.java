// Stand-in for the IDE platform's ArtifactProblemQuickFix: only what this project calls.
package com.intellij.packaging.ui;

public abstract class ArtifactProblemQuickFix {
  private final String myActionName;

  protected ArtifactProblemQuickFix(String actionName) {
    myActionName = actionName;
  }

  public String getActionName() {
    return myActionName;
  }

  public abstract void performFix(ArtifactEditorContext context);
}
