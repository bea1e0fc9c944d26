// Stand-in for the IDE platform's InlineActionHandler: only what this project calls.
package com.intellij.lang.refactoring;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public abstract class InlineActionHandler {
  public abstract boolean isEnabledForLanguage(Language l);

  public abstract boolean canInlineElement(PsiElement element);

  public abstract void inlineElement(@NotNull Project project, Editor editor, PsiElement element);
}
