package com.intellij.javascript.trace.debugger;

import com.intellij.javascript.trace.execution.common.ContextMetadata;
import com.intellij.javascript.trace.execution.evaluation.ExpressionEvaluationRequest;
import com.intellij.javascript.trace.execution.evaluation.ExpressionEvaluationResult;

import org.jetbrains.concurrency.Promise;

/**
 * Evaluates expressions of a traced file against what its trace session recorded.
 */
public interface TraceSessionEvaluator {
  /** From now on every request is answered with this result. */
  void cache(ExpressionEvaluationResult result);

  /**
   * The result comes through the promise, not at return; after cache it is that cached result.
   */
  Promise<ExpressionEvaluationResult> evaluateExpression(ExpressionEvaluationRequest request);

  ContextMetadata getContextMetadata(String context);

  /**
   * Tells whether evaluateExpression can be answered yet.
   */
  boolean isReadyToEvaluate();
}
