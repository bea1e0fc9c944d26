package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSType;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the types an evaluation finds: main types, and additional ones (namespaces, extra library types) that only
 * widen what members can be found.
 */
public interface JSTypeProcessor {
  /**
   * May be called several times with the same type. Each processor decides whether to merge them.
   */
  void process(@NotNull JSType type, @NotNull JSEvaluateContext evaluateContext);

  void processAdditionalType(@NotNull JSType type, @NotNull JSEvaluateContext evaluateContext);
}
