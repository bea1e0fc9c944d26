// Stand-in for the IDE platform's TreeNodePresentation: only what this project calls.
package com.intellij.packaging.ui;

public abstract class TreeNodePresentation {
  public abstract String getPresentableName();
}
