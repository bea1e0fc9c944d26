// Stand-in for the diagram plug-in's DiagramExtras: only what this project calls.
package com.intellij.diagram.extras;

import com.intellij.diagram.DiagramBuilder;
import com.intellij.diagram.DiagramNode;

import java.util.List;

public class DiagramExtras<T> {
  public Object getData(String dataId, List<DiagramNode<T>> nodes, DiagramBuilder builder) {
    return null;
  }

  public EditEdgeHandler<T> getEditEdgeHandler() {
    return null;
  }

  public String suggestDiagramFileName(T element) {
    return null;
  }
}
