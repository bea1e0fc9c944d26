/*
 * Stores one evaluated type, a flag saying whether it is additional, and the context it was found
 * in. It later replays that type into a processor through the callback the flag picks.
 */
package com.intellij.lang.javascript.psi.resolve.complexity;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext;
import com.intellij.lang.javascript.psi.resolve.JSTypeProcessor;

import org.jetbrains.annotations.NotNull;

/**
 * One type an evaluation found, with the context it was found in; an additional type only widens member lookup.
 */
public final class JSEvaluationResultElement implements JSEvaluationTask {
  @NotNull private final JSType myType;
  private final boolean myAdditionalType;
  @NotNull private final JSEvaluateContext myEvaluateContext;

  public JSEvaluationResultElement(@NotNull JSType type, boolean additionalType, @NotNull JSEvaluateContext evaluateContext) {
    myType = type;
    myAdditionalType = additionalType;
    myEvaluateContext = evaluateContext;
  }

  @NotNull
  public static JSEvaluationResultElement fromType(@NotNull JSType type, @NotNull JSEvaluateContext context) {
    // The factories differ only in the flag: fromType stores a main type and fromAdditionalType
    // stores an additional one.
    return new JSEvaluationResultElement(type, false, context);
  }

  @NotNull
  public static JSEvaluationResultElement fromAdditionalType(@NotNull JSType type, @NotNull JSEvaluateContext context) {
    return new JSEvaluationResultElement(type, true, context);
  }

  /**
   * The main type; null for an additional one.
   */
  public JSType getType() {
    // Hides additional types, so a caller asking for the main type never gets one that only widens
    // member lookup. getTypeOrAdditionalType returns the stored type either way.
    return myAdditionalType ? null : myType;
  }

  @NotNull
  public JSType getTypeOrAdditionalType() {
    return myType;
  }

  public boolean isAdditionalType() {
    return myAdditionalType;
  }

  @NotNull
  public JSEvaluateContext getEvaluateContext() {
    return myEvaluateContext;
  }

  @Override
  public void applyWithContext(@NotNull JSTypeProcessor processor, @NotNull JSEvaluateContext context) {
    // The caller's context is combined with the one stored at evaluation time, so the processor
    // receives both rather than only the outer one.
    JSEvaluateContext combined = context.combineWith(myEvaluateContext);
    // Additional types go to processAdditionalType, which JSSimpleTypeProcessor ignores. Main
    // types go to process.
    if (myAdditionalType) {
      processor.processAdditionalType(myType, combined);
    }
    else {
      processor.process(myType, combined);
    }
  }
}
