// Stand-in for the diagram plug-in's DiagramAction: only what this project calls.
package com.intellij.diagram;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataKey;

public final class DiagramAction {
  public static final DataKey<DiagramBuilder> BUILDER_KEY = DataKey.create("DiagramBuilder");

  /** The diagram the event comes from. */
  public static DiagramBuilder getBuilder(AnActionEvent e) {
    return e.getData(BUILDER_KEY);
  }
}
