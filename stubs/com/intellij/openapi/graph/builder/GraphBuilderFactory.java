// Stand-in for the IDE platform's graph library GraphBuilderFactory: only what this project calls.
package com.intellij.openapi.graph.builder;

import com.intellij.openapi.graph.view.Graph2D;
import com.intellij.openapi.graph.view.Graph2DView;
import com.intellij.openapi.project.Project;

/**
 * createGraphBuilder ignores the graph and both models, which the platform's builder uses.
 */
public class GraphBuilderFactory {
  private final Project myProject;

  private GraphBuilderFactory(Project project) {
    myProject = project;
  }

  public static GraphBuilderFactory getInstance(Project project) {
    return new GraphBuilderFactory(project);
  }

  public <N, E> GraphBuilder<N, E> createGraphBuilder(Graph2D graph, Graph2DView view, GraphDataModel<N, E> dataModel,
                                                      GraphPresentationModel<N, E> presentationModel) {
    return new GraphBuilder<>(myProject, view);
  }
}
