// Stand-in for the diagram plug-in's DiagramState: only what this project calls.
package com.intellij.diagram.presentation;

import com.intellij.diagram.DiagramBuilder;

public class DiagramState {
  /** The layout of the diagram now; nothing of it is kept here. */
  public static DiagramState makeBuilderSnapshot(DiagramBuilder builder) {
    return new DiagramState();
  }
}
