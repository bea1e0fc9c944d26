package com.intellij.javascript.trace.execution.fileDependency;

import com.intellij.openapi.graph.builder.GraphPresentationModel;
import com.intellij.openapi.graph.view.Graph2D;
import com.intellij.util.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * How the file dependency graph is shown: a node or edge the user selects is handed to its consumer.
 */
public class FileDependencyGraphPresentation extends GraphPresentationModel<FileNode, RuntimeDependencyEdge> {
  private final Consumer<FileNode> myNodeSelected;
  private final Consumer<RuntimeDependencyEdge> myEdgeSelected;

  public FileDependencyGraphPresentation(@NotNull Graph2D graph, @NotNull Consumer<FileNode> nodeSelected,
                                         @NotNull Consumer<RuntimeDependencyEdge> edgeSelected) {
    super(graph);
    myNodeSelected = nodeSelected;
    myEdgeSelected = edgeSelected;
  }

  /** Called by the graph view for the node or edge just selected. */
  public void selected(@NotNull Object element) {
    // Both checks run on their own; an element that is neither a node nor an edge is ignored.
    if (element instanceof FileNode node) myNodeSelected.consume(node);
    if (element instanceof RuntimeDependencyEdge edge) myEdgeSelected.consume(edge);
  }
}
