// Stand-in for the IDE platform's DaemonCodeAnalyzer: only what this project calls.
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public class DaemonCodeAnalyzer {
  private static final DaemonCodeAnalyzer INSTANCE = new DaemonCodeAnalyzer();

  public static DaemonCodeAnalyzer getInstance(@NotNull Project project) {
    return INSTANCE;
  }

  /**
   * Both restarts do nothing here; the platform reruns highlighting.
   */
  public void restart() {
  }

  public void restart(@NotNull com.intellij.psi.PsiFile file) {
  }
}
