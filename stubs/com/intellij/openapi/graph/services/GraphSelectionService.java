// Stand-in for the IDE platform's GraphSelectionService: only what this project calls. Nothing is selected here.
package com.intellij.openapi.graph.services;

import com.intellij.openapi.graph.base.Edge;
import com.intellij.openapi.graph.base.Node;

import java.util.List;

public class GraphSelectionService {
  public static GraphSelectionService getInstance() {
    return new GraphSelectionService();
  }

  public List<Node> getSelectedNodes(Object graph) {
    return List.of();
  }

  public List<Edge> getSelectedEdges(Object graph) {
    return List.of();
  }
}
