// Stand-in for the diagram plug-in's CommonDiagramExtras: only what this project calls.
package com.intellij.diagram.extras.custom;

import com.intellij.diagram.DiagramCategory;

public final class CommonDiagramExtras {
  public static final DiagramCategory PATH_TO_ROOT = new DiagramCategory(() -> "Path to root", null, false);

  private CommonDiagramExtras() {
  }
}
