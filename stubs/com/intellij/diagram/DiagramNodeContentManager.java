// Stand-in for the diagram plug-in's DiagramNodeContentManager: only what this project calls (which categories are shown).
package com.intellij.diagram;

public class DiagramNodeContentManager {
  /** No user choice is kept here: a category is shown as it is by default. */
  public boolean isCategoryEnabled(DiagramCategory category) {
    return category.isEnabledByDefault();
  }
}
