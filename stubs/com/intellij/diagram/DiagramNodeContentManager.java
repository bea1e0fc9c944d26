// Stand-in for the diagram plug-in's DiagramNodeContentManager: only what this project calls (which categories are shown).
package com.intellij.diagram;

import java.util.HashMap;
import java.util.Map;

public class DiagramNodeContentManager {
  private final Map<DiagramCategory, Boolean> myEnabled = new HashMap<>();

  public boolean isCategoryEnabled(DiagramCategory category) {
    return myEnabled.getOrDefault(category, category.isEnabledByDefault());
  }

  public void setCategoryEnabled(DiagramCategory category, boolean enabled) {
    myEnabled.put(category, enabled);
  }
}
