// Stand-in for the IDE platform's graph library GraphPresentationModel: only what this project calls.
package com.intellij.openapi.graph.builder;

import com.intellij.openapi.graph.view.Graph2D;

public abstract class GraphPresentationModel<N, E> {
  protected GraphPresentationModel(Graph2D graph) {
  }
}
