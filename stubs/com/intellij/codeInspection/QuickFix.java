// Stand-in for the IDE platform's QuickFix: only what this project calls.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;

public interface QuickFix<D extends ProblemDescriptor> {
  QuickFix<?>[] EMPTY_ARRAY = new QuickFix[0];

  String getFamilyName();

  default String getName() {
    return getFamilyName();
  }

  void applyFix(Project project, D descriptor);
}
