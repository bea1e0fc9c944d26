package com.intellij.javascript.trace.execution.common;

import com.intellij.javascript.trace.execution.events.EventNode;
import com.intellij.javascript.trace.execution.events.EventTree;
import com.intellij.javascript.trace.execution.search.TraceNavigator;
import com.intellij.javascript.trace.execution.search.TraceSearch;
import com.intellij.javascript.trace.execution.stack.StackNode;
import com.intellij.javascript.trace.execution.stack.StackTree;
import com.intellij.javascript.trace.settings.TraceSettingsManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.util.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the views of one trace run share: its project, session and settings manager, the search and navigator of
 * its function calls, and its event and stack trees. It takes the session's events, streams and loaded files. A run's
 * process handler keeps it under {@link #KEY}.
 */
public interface TraceContext extends EventMetadataReceivedHandler, EventStreamAddedHandler, EventStreamChangedHandler,
                                      FileLoadedHandler {
  /**
   * The run's process handler keeps the context under this one key, which all runs share.
   */
  Key<TraceContext> KEY = Key.create("JavaScriptTraceContext");

  @NotNull Project getProject();

  @NotNull TraceSession getTraceSession();

  @NotNull TraceSettingsManager getTraceSettingsManager();

  @NotNull TraceSearch getTraceSearch();

  @NotNull TraceNavigator getTraceNavigator();

  /** Selects the event, then the stack node the selector picks from the event's stack once it is shown. */
  void select(@NotNull EventNode eventNode, @NotNull Function<StackNode[], StackNode> stackNodeSelector);

  /** The stack of the selected event; null while none is shown. */
  @Nullable StackTree getCurrentStackTree();

  /**
   * May be null, so callers check it before use.
   */
  @Nullable EventTree getCurrentEventTree();

  /** Brings the run's tool window to the front. */
  void activateToolWindow();
}
