// Stand-in for the IDE platform's SmartEnterProcessor: only what this project calls.
package com.intellij.codeInsight.editorActions.smartEnter;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public abstract class SmartEnterProcessor {
  public abstract boolean process(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile psiFile);

  /** Documents here hold no pending changes, so there is nothing to commit. */
  public static void commitDocument(@NotNull Editor editor) {
  }
}
