// Stand-in for the diagram plug-in's DiagramNodeContentManager: only what this project calls (which categories are shown).
package com.intellij.diagram;

public class DiagramNodeContentManager {
  /** No user choice is kept here: a category is shown as it is by default. */
  public boolean isCategoryEnabled(DiagramCategory category) {
    return category.isEnabledByDefault();
  }

  public DiagramCategory[] getContentCategories() {
    return new DiagramCategory[0];
  }

  /** The content categories that are shown. */
  public DiagramCategory[] getEnabledCategories() {
    return java.util.Arrays.stream(getContentCategories()).filter(this::isCategoryEnabled).toArray(DiagramCategory[]::new);
  }
}
