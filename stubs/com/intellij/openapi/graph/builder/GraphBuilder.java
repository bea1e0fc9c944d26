// Stand-in for the IDE platform's graph library GraphBuilder: only what this project calls.
package com.intellij.openapi.graph.builder;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.graph.view.Graph2DView;
import com.intellij.openapi.project.Project;

public class GraphBuilder<N, E> implements Disposable {
  private final Project myProject;
  private final Graph2DView myView;

  GraphBuilder(Project project, Graph2DView view) {
    myProject = project;
    myView = view;
  }

  public Graph2DView getView() {
    return myView;
  }

  public Project getProject() {
    return myProject;
  }

  public void initialize() {
  }

  @Override
  public void dispose() {
  }
}
