// Stand-in for the IDE platform's QuestionAction: only what this project calls.
package com.intellij.codeInsight.hint;

public interface QuestionAction {
  /** Does what the hint offers; false when it did nothing. */
  boolean execute();
}
