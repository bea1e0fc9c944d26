package com.intellij.javascript.trace.execution.common;

import com.intellij.javascript.trace.execution.evaluation.ExpressionEvaluationRequest;
import com.intellij.javascript.trace.execution.evaluation.ExpressionEvaluationResult;
import com.intellij.javascript.trace.settings.TraceSettings;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One trace run as its views see it: whether it still runs (or was loaded from a saved trace), callbacks for its
 * errors, its end and changed trace files, the event streams and traced files it knows, and the evaluation of
 * expressions against the values it recorded.
 */
public interface TraceSession {
  boolean isRunning();

  /** True for a session loaded from a saved trace rather than a running one. */
  boolean isLoaded();

  void onError(@NotNull Consumer<String> listener);

  void onSessionStopped(@NotNull Runnable listener);

  void onTraceFileChanged(@NotNull Consumer<VirtualFile> listener);

  /** The settings the session was last given; null before any. */
  @Nullable TraceSettings getSettings();

  @Nullable ContextMetadata getContextMetadata(String streamId);

  /** The traced files loaded in the event stream. */
  TraceVirtualFile @NotNull [] getLoadedTracedSourceFiles(@NotNull String streamId);

  /** The URL the trace server knows the local file under; null when it traced no such file. */
  @Nullable String getRemoteTracedFile(@NotNull VirtualFile file);

  /** Answers the request through the callback, once the recorded value is found. */
  void evaluateExpression(@NotNull ExpressionEvaluationRequest request, @NotNull Consumer<ExpressionEvaluationResult> callback);
}
