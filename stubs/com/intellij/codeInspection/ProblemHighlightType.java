// Stand-in for the IDE platform's ProblemHighlightType: only what this project calls.
package com.intellij.codeInspection;

public enum ProblemHighlightType {
  GENERIC_ERROR_OR_WARNING, GENERIC_ERROR, WARNING, WEAK_WARNING, LIKE_UNUSED_SYMBOL, LIKE_DEPRECATED, INFORMATION, LIKE_UNKNOWN_SYMBOL
}
