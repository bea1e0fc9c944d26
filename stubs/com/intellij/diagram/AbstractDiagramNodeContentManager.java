// Stand-in for the diagrams plug-in's AbstractDiagramNodeContentManager: only what this project calls.
package com.intellij.diagram;

public abstract class AbstractDiagramNodeContentManager extends DiagramNodeContentManager {
  @Override
  public abstract DiagramCategory[] getContentCategories();

  public boolean isInCategory(Object element, DiagramCategory category) { return false; }
}
