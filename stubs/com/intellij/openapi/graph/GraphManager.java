// Stand-in for the IDE platform's graph library GraphManager: only what this project calls.
package com.intellij.openapi.graph;

import com.intellij.openapi.graph.view.Graph2D;
import com.intellij.openapi.graph.view.Graph2DView;

public class GraphManager {
  private static final GraphManager INSTANCE = new GraphManager();

  public static GraphManager getGraphManager() {
    return INSTANCE;
  }

  public Graph2D createGraph2D() {
    return new Graph2D();
  }

  public Graph2DView createGraph2DView() {
    return new Graph2DView();
  }
}
