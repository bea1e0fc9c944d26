// Stand-in for the IDE platform's LocalQuickFixProvider: only what this project calls.
package com.intellij.codeInspection;

public interface LocalQuickFixProvider {
  LocalQuickFix[] getQuickFixes();
}
