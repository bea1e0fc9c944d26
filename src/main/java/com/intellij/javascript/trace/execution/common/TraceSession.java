package com.intellij.javascript.trace.execution.common;

import com.intellij.javascript.trace.execution.evaluation.ExpressionEvaluationRequest;
import com.intellij.javascript.trace.execution.evaluation.ExpressionEvaluationResult;
import com.intellij.javascript.trace.execution.search.TraceSearchRequest;
import com.intellij.javascript.trace.execution.search.TraceSearchResult;
import com.intellij.javascript.trace.settings.TraceSettings;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One trace run as its views see it: whether it still runs (or was loaded from a saved trace), callbacks for its
 * errors, its end and changed trace files, its event streams and events, the stacks of its events, the traced files it
 * knows, and the evaluation of expressions and search of functions against what it recorded.
 */
public interface TraceSession {
  /**
   * Whether the run still goes on; isLoaded tells apart a session read from a saved trace.
   */
  boolean isRunning();

  /** True when the run traces a Node.js process rather than pages in a browser. */
  boolean isNodeJsSession();

  /** Takes the settings (event filter and switches) for what it records from now on. */
  void applySettings(@NotNull TraceSettings settings);

  /**
   * Registers a handler for the events the session reports.
   */
  void onNewEvent(@NotNull EventMetadataReceivedHandler handler);

  /**
   * The handler hears of each new event stream, such as a newly traced page.
   */
  void onNewContext(@NotNull EventStreamAddedHandler handler);

  /**
   * The handler hears of changes to a stream already reported.
   */
  void onContextChanged(@NotNull EventStreamChangedHandler handler);

  /**
   * Asks for the recorded stack of the event: the progress goes to the first handler, the entries to the second.
   * Returns what cancels the request.
   */
  @NotNull Runnable getEvent(@NotNull EventMetadata event, @NotNull EventDataReceivingHandler receivingHandler,
                             @NotNull EventDataReceivedHandler receivedHandler);

  /** Loads the traced file the function scope ran in and hands it to the handler (with the given switch). */
  void getTracedSourceFile(@NotNull RuntimeFunctionScope functionScope, @NotNull FileLoadedHandler handler,
                           boolean useMappedSourceIfAvailable);

  /** Sends the command (such as reload) to the browser page of an event stream. */
  void executeInBrowser(@NotNull EventStreamCommand command);

  /** Answers in which events the function ran, through the callback. */
  void searchFunction(@NotNull TraceSearchRequest request, @NotNull Consumer<TraceSearchResult> callback);

  /** True for a session loaded from a saved trace rather than a running one. */
  boolean isLoaded();

  /**
   * The listener gets the text of each error.
   */
  void onError(@NotNull Consumer<String> listener);

  /**
   * The listener runs when the run ends.
   */
  void onSessionStopped(@NotNull Runnable listener);

  /**
   * The listener gets the trace file that changed.
   */
  void onTraceFileChanged(@NotNull Consumer<VirtualFile> listener);

  /** The settings the session was last given; null before any. */
  @Nullable TraceSettings getSettings();

  /**
   * May be null for a stream id the session does not know, so callers check.
   */
  @Nullable ContextMetadata getContextMetadata(String streamId);

  /** The traced files loaded in the event stream. */
  TraceVirtualFile @NotNull [] getLoadedTracedSourceFiles(@NotNull String streamId);

  /** The URL the trace server knows the local file under; null when it traced no such file. */
  @Nullable String getRemoteTracedFile(@NotNull VirtualFile file);

  /** Answers the request through the callback, once the recorded value is found. */
  void evaluateExpression(@NotNull ExpressionEvaluationRequest request, @NotNull Consumer<ExpressionEvaluationResult> callback);
}
