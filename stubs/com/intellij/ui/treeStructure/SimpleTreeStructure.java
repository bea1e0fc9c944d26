// Stand-in for the IDE platform's SimpleTreeStructure: only what this project calls.
package com.intellij.ui.treeStructure;

public abstract class SimpleTreeStructure {
  public abstract Object getRootElement();
}
