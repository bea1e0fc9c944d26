package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSTypeEvaluationResult;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a whole evaluation of an element for a file and hands every type found to a processor.
 */
public final class JSCompleteTypeEvaluationProcessor {
  private JSCompleteTypeEvaluationProcessor() {
  }

  public static void evaluateTypes(@NotNull PsiElement element,
                                   @NotNull PsiFile targetFile,
                                   @NotNull JSTypeProcessor typeProcessor,
                                   boolean contextualOverloadEvaluation) {
    // A fresh context: strict, tree reading allowed, no processed reference or source.
    JSTypeEvaluationResult result = JSEvaluationCache.getElementType(element, new JSEvaluateContext(targetFile, contextualOverloadEvaluation));
    // Null when the same evaluation is already running on this thread. The processor then gets no
    // types.
    if (result != null) result.applyToProcessor(typeProcessor);
  }
}
