package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext;
import com.intellij.lang.javascript.psi.resolve.JSTypeProcessor;
import com.intellij.lang.javascript.psi.resolve.complexity.JSEvaluationResultElement;
import com.intellij.lang.javascript.psi.resolve.complexity.JSEvaluationTask;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The types one evaluation found, in the order found, each with the context it was found in.
 */
public final class JSTypeEvaluationResult implements JSEvaluationTask {
  @NotNull private final List<JSEvaluationResultElement> myResults;

  public JSTypeEvaluationResult(@NotNull List<JSEvaluationResultElement> results) {
    // The list is kept as given, not copied, so later changes by the caller show through.
    myResults = results;
  }

  @NotNull
  public List<JSEvaluationResultElement> getResults() {
    return myResults;
  }

  /**
   * Hands each found type to the processor, under the context it was found in.
   */
  public void applyToProcessor(@NotNull JSTypeProcessor processor) {
    for (JSEvaluationResultElement element : myResults) {
      // Each element is applied under the context it was found in.
      element.applyWithContext(processor, element.getEvaluateContext());
    }
  }

  @Override
  public void applyWithContext(@NotNull JSTypeProcessor processor, @NotNull JSEvaluateContext context) {
    for (JSEvaluationResultElement element : myResults) {
      // Here every element is applied under the one given context, not its own.
      element.applyWithContext(processor, context);
    }
  }
}
