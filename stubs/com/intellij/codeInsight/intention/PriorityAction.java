// Stand-in for the IDE platform's PriorityAction: only what this project calls.
package com.intellij.codeInsight.intention;

import org.jetbrains.annotations.NotNull;

public interface PriorityAction {
  enum Priority {
    TOP, HIGH, NORMAL, LOW, BOTTOM, ERROR_FIX_LESS_IMPORTANT_THAN_INSPECTION_FIX
  }

  @NotNull Priority getPriority();
}
