package com.intellij.javascript.trace.execution.fileDependency;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A runtime dependency of one traced file on another: the calls from code of the first into code of the second.
 */
public class RuntimeDependencyEdge {
  private final FileNode mySource;
  private final FileNode myTarget;
  private final List<FunctionCombination> myFunctionCombinations = new ArrayList<>();

  /**
   * Package-private, so edges come from FileDependencyGraph.createEdge, which keeps one per source
   * and target object.
   */
  RuntimeDependencyEdge(@NotNull FileNode source, @NotNull FileNode target) {
    mySource = source;
    myTarget = target;
  }

  public @NotNull FileNode getSource() {
    return mySource;
  }

  public @NotNull FileNode getTarget() {
    return myTarget;
  }

  public void addFunctionCombination(@NotNull FunctionCombination combination) {
    // Appended as is; the same combination added twice is listed twice.
    myFunctionCombinations.add(combination);
  }

  public @NotNull List<FunctionCombination> getFunctionCombinations() {
    return myFunctionCombinations;
  }
}
