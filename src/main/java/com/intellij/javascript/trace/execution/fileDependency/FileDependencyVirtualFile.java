package com.intellij.javascript.trace.execution.fileDependency;

import com.intellij.javascript.trace.TraceBundle;
import com.intellij.javascript.trace.execution.common.TraceContext;
import com.intellij.testFramework.LightVirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * The file an event stream's dependency graph is opened in. A new graph marks the file changed until its editor has
 * shown it.
 */
public class FileDependencyVirtualFile extends LightVirtualFile {
  private final TraceContext myTraceContext;
  private FileDependencyGraph myGraph;
  /**
   * Starts false, so the graph given at construction counts as already shown.
   */
  private boolean myChanged;

  public FileDependencyVirtualFile(@NotNull TraceContext traceContext, @NotNull FileDependencyGraph graph) {
    // The content is empty; the graph lives in a field, not in the file's text.
    super(TraceBundle.message("fileDependency.file.name"), null, "");
    myTraceContext = traceContext;
    myGraph = graph;
  }

  public @NotNull TraceContext getTraceContext() {
    return myTraceContext;
  }

  public @NotNull FileDependencyGraph getFileDependencyGraph() {
    return myGraph;
  }

  public void setFileDependencyGraph(@NotNull FileDependencyGraph graph) {
    myGraph = graph;
    // Stays true until setUpdated is called, however many graphs are set in the meantime.
    myChanged = true;
  }

  public boolean hasChanged() {
    return myChanged;
  }

  public void setUpdated() {
    myChanged = false;
  }
}
