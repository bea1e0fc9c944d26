/*
 * Collects every type an evaluation reports, main or additional, in arrival order, as one
 * evaluation result. Unlike JSSimpleTypeProcessor, it keeps duplicates and does not drop
 * additional types.
 */
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeEvaluationResult;
import com.intellij.lang.javascript.psi.resolve.complexity.JSEvaluationResultElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps every type it is given, with its context, as an evaluation result.
 */
public class JSTypeEvaluationResultProcessor implements JSTypeProcessor {
  private final List<JSEvaluationResultElement> myResults = new ArrayList<>();

  @Override
  public void process(@NotNull JSType type, @NotNull JSEvaluateContext evaluateContext) {
    myResults.add(new JSEvaluationResultElement(type, false, evaluateContext));
  }

  @Override
  public void processAdditionalType(@NotNull JSType type, @NotNull JSEvaluateContext evaluateContext) {
    myResults.add(new JSEvaluationResultElement(type, true, evaluateContext));
  }

  @NotNull
  public JSTypeEvaluationResult getResult() {
    // The result gets its own copy of the list, so types processed after this call never reach a
    // result already handed out.
    return new JSTypeEvaluationResult(new ArrayList<>(myResults));
  }
}
