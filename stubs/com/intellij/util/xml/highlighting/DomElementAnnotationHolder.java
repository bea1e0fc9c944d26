// Stand-in for the IDE platform's DomElementAnnotationHolder: only what this project calls.
package com.intellij.util.xml.highlighting;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.util.xml.DomElement;

public interface DomElementAnnotationHolder {
  /**
   * Both overloads record nothing in this stub; the platform's holder adds a problem for each.
   */
  default void createProblem(DomElement element, ProblemHighlightType highlightType, String message, LocalQuickFix... fixes) {
  }

  default void createProblem(DomElement element, com.intellij.lang.annotation.HighlightSeverity severity, String message, LocalQuickFix... fixes) {
  }

  /** The number of problems added so far. */
  int getSize();

  DomElementProblemDescriptor createProblem(DomElement element, String message);
}
