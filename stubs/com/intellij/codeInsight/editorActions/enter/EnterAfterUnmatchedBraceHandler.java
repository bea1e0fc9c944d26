// Stand-in for the IDE platform's EnterAfterUnmatchedBraceHandler: only what this project calls.
package com.intellij.codeInsight.editorActions.enter;

import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public class EnterAfterUnmatchedBraceHandler {
  public boolean isApplicable(@NotNull PsiFile file, int caretOffset) {
    return true;
  }

  /**
   * Caret offset and no element; the platform looks for where the brace belongs.
   */
  protected Pair<PsiElement, Integer> calculateOffsetToInsertClosingBrace(@NotNull PsiFile file, @NotNull CharSequence fileText, int caretOffset) {
    return Pair.create(null, caretOffset);
  }
}
