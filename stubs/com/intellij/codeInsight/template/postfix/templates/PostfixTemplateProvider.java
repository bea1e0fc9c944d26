// Stand-in for the IDE platform's PostfixTemplateProvider: only what this project calls.
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

import java.util.Set;

public interface PostfixTemplateProvider {
  @NotNull Set<PostfixTemplate> getTemplates();

  boolean isTerminalSymbol(char currentChar);

  default void preExpand(@NotNull PsiFile file, @NotNull Editor editor) {
  }

  default void afterExpand(@NotNull PsiFile file, @NotNull Editor editor) {
  }

  default @NotNull PsiFile preCheck(@NotNull PsiFile copyFile, @NotNull Editor realEditor, int currentOffset) {
    return copyFile;
  }
}
