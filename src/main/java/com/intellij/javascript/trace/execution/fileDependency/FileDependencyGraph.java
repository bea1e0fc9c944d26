package com.intellij.javascript.trace.execution.fileDependency;

import com.intellij.openapi.graph.builder.GraphDataModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Which traced files of an event stream called into which others. Nodes come in with the edges made between them; an
 * edge is shown only when both its files pass every node filter.
 */
public class FileDependencyGraph extends GraphDataModel<FileNode, RuntimeDependencyEdge> {
  private final String myStreamId;
  /**
   * Nodes are keyed by id, and insertion order keeps the order in which nodes were first met.
   */
  private final Map<String, FileNode> myNodes = new LinkedHashMap<>();
  private final List<RuntimeDependencyEdge> myEdges = new ArrayList<>();
  private final List<Predicate<FileNode>> myNodeFilters = new ArrayList<>();

  public FileDependencyGraph(@NotNull String streamId) {
    myStreamId = streamId;
  }

  public @NotNull String getStreamId() {
    return myStreamId;
  }

  public @Nullable FileNode getNode(@NotNull String id) {
    return myNodes.get(id);
  }

  /** The edge from one file to another, made on first use; none from a file to itself. */
  public @Nullable RuntimeDependencyEdge createEdge(@NotNull FileNode from, @NotNull FileNode to) {
    // A file calling into itself gets no edge, so callers must handle null.
    if (from.getId().equals(to.getId())) return null;
    // putIfAbsent keeps the node first stored under an id; a later node object with the same id is
    // not stored.
    myNodes.putIfAbsent(from.getId(), from);
    myNodes.putIfAbsent(to.getId(), to);
    for (RuntimeDependencyEdge edge : myEdges) {
      // Matched by object identity, not by id, through a linear scan of all edges.
      if (edge.getSource() == from && edge.getTarget() == to) return edge;
    }
    RuntimeDependencyEdge edge = new RuntimeDependencyEdge(from, to);
    myEdges.add(edge);
    return edge;
  }

  public void addNodeFilter(@NotNull Predicate<FileNode> filter) {
    myNodeFilters.add(filter);
  }

  public @NotNull List<RuntimeDependencyEdge> getEdges() {
    List<RuntimeDependencyEdge> edges = new ArrayList<>();
    for (RuntimeDependencyEdge edge : myEdges) {
      if (isShown(edge.getSource()) && isShown(edge.getTarget())) edges.add(edge);
    }
    return edges;
  }

  private boolean isShown(@NotNull FileNode node) {
    // With no filters, allMatch is true and every edge is shown.
    return myNodeFilters.stream().allMatch(filter -> filter.test(node));
  }
}
