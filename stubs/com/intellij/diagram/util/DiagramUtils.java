// Stand-in for the diagram plug-in's DiagramUtils: only what this project calls; nothing is selected here.
package com.intellij.diagram.util;

import com.intellij.diagram.DiagramBuilder;
import com.intellij.diagram.DiagramDataModel;
import com.intellij.diagram.DiagramEdge;
import com.intellij.diagram.DiagramNode;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class DiagramUtils {
  public enum PathDirection { FORWARD, BACKWARD, BOTH }

  private DiagramUtils() {
  }

  public static List<DiagramNode<?>> getSelectedNodes(DiagramBuilder builder) {
    return List.of();
  }

  public static boolean isSelectionMode(DiagramBuilder builder) {
    return false;
  }

  public static void removeNonSelectedDependencies(DiagramDataModel<?> model) {
  }

  /**
   * This is always empty here; the plug-in gives the edges on those paths.
   */
  public static Set<DiagramEdge<?>> getPathsFromRoot(DiagramNode<?> root, Collection<? extends DiagramNode<?>> targets,
                                                      DiagramDataModel<?> model, PathDirection direction) {
    return Set.of();
  }

  /** The ends of the edges. */
  public static Set<DiagramNode<?>> collectNodes(Collection<? extends DiagramEdge<?>> edges) {
    Set<DiagramNode<?>> nodes = new LinkedHashSet<>();
    for (DiagramEdge<?> edge : edges) {
      nodes.add(edge.getSource());
      nodes.add(edge.getTarget());
    }
    return nodes;
  }
}
