package com.intellij.lang.javascript.psi.resolve;

import com.intellij.openapi.diagnostic.Logger;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Traces the tasks of type evaluation and resolve, nested as they run, when the trace level is on.
 */
public final class JSEvaluationLogger {
  /**
   * All output goes to trace, so it costs nothing unless trace is enabled for this class.
   */
  private static final Logger LOG = Logger.getInstance(JSEvaluationLogger.class);
  private static final JSEvaluationLogger INSTANCE = new JSEvaluationLogger();

  /**
   * Nesting depth is kept per thread, so evaluations running on different threads indent their own
   * traces.
   */
  private final ThreadLocal<Integer> myDepth = ThreadLocal.withInitial(() -> 0);

  private JSEvaluationLogger() {
  }

  @NotNull
  public static JSEvaluationLogger getInstance() {
    return INSTANCE;
  }

  /**
   * Starts a task; its description is made only when it is traced.
   */
  public void startTask(@NotNull Supplier<String> description) {
    // The depth rises even when trace is off. Every startTask must be matched by one finishTask,
    // or later traces are indented too deep.
    int depth = myDepth.get();
    // Each level indents two spaces. At depth 2 the line starts with four spaces, then "start: ".
    if (LOG.isTraceEnabled()) LOG.trace("  ".repeat(depth) + "start: " + description.get());
    myDepth.set(depth + 1);
  }

  /**
   * Ends the task started last, with its result if it has one.
   */
  public void finishTask(@Nullable Object result) {
    // Clamped at 0, so a finishTask without a start cannot make the depth negative.
    int depth = Math.max(0, myDepth.get() - 1);
    myDepth.set(depth);
    if (LOG.isTraceEnabled()) LOG.trace("  ".repeat(depth) + "finish" + (result == null ? "" : ": " + result));
  }
}
