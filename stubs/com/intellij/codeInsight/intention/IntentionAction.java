// Stand-in for the IDE platform's IntentionAction: only what this project calls.
package com.intellij.codeInsight.intention;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public interface IntentionAction {
  IntentionAction[] EMPTY_ARRAY = new IntentionAction[0];

  @NotNull String getText();

  @NotNull String getFamilyName();

  boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file);

  void invoke(@NotNull Project project, Editor editor, PsiFile file);

  default boolean startInWriteAction() {
    return true;
  }

  default com.intellij.psi.PsiElement getElementToMakeWritable(@NotNull PsiFile file) {
    return file;
  }
}
