// Stand-in for the IDE platform's LocalQuickFix: only what this project calls.
package com.intellij.codeInspection;

public interface LocalQuickFix extends QuickFix<ProblemDescriptor> {
  LocalQuickFix[] EMPTY_ARRAY = new LocalQuickFix[0];
}
