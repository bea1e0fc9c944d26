// Stand-in for the diagram plug-in's UmlUtils: only what this project calls.
package com.intellij.uml.utils;

import com.intellij.diagram.DiagramBuilder;

public final class UmlUtils {
  private UmlUtils() {
  }

  /** Rebuilds the builder's data model (here at once: no indexing runs). */
  public static void refreshDataModelInSmartMode(DiagramBuilder builder) {
    if (builder != null && builder.getDataModel() != null) builder.getDataModel().refreshDataModel();
  }
}
