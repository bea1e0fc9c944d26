package com.intellij.javascript.trace.execution.search;

import com.intellij.javascript.trace.execution.common.RuntimeFunctionScope;
import com.intellij.javascript.trace.execution.common.TraceContext;
import com.intellij.javascript.trace.execution.stack.StackNode;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The search of a trace run for the calls of one function: the session answers in which events it ran. A new search
 * replaces the last one (an answer to an older search is dropped); a reset forgets it.
 */
public class TraceSearch {
  private final TraceContext myTraceContext;
  private TraceSearchRequest myRequest;
  private TraceSearchResult myResult;

  public TraceSearch(@NotNull TraceContext traceContext) {
    myTraceContext = traceContext;
  }

  /** Searches for the function of the frame; a frame of a file the tracer did not name is not searched for. */
  public void search(@NotNull StackNode node) {
    RuntimeFunctionScope scope = node.getScope();
    // Reset comes first, so a frame that cannot be searched still clears the old search and its
    // result.
    reset();
    if (scope == null || scope.getFile() == null) {
      return;
    }
    TraceSearchRequest request = new TraceSearchRequest(scope.getFile(), scope.getFunctionId());
    myRequest = request;
    myTraceContext.getTraceSession().searchFunction(request, result -> {
      // The identity check drops a reply to a search that has since been replaced or reset.
      if (myRequest == request) {
        myResult = result;
        // The navigator's found list was built from the old result and must be rebuilt.
        myTraceContext.getTraceNavigator().resetCache();
      }
    });
  }

  public void reset() {
    myRequest = null;
    myResult = null;
    myTraceContext.getTraceNavigator().resetCache();
  }

  /** The answer to the current search; null while there is none. */
  public @Nullable TraceSearchResult getResult() {
    return myResult;
  }

  /** Whether the frame ran the function searched for. */
  public boolean matches(@Nullable StackNode node) {
    TraceSearchRequest request = myRequest;
    RuntimeFunctionScope scope = node == null ? null : node.getScope();
    // Files are compared with null-safe equals and function ids must match too. False while no
    // search is set.
    return request != null && scope != null && Objects.equals(request.getFile(), scope.getFile())
           && request.getFunctionId() == scope.getFunctionId();
  }
}
