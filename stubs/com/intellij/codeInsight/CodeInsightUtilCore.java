// Stand-in for the IDE platform's CodeInsightUtilCore: only what this project calls.
package com.intellij.codeInsight;

import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CodeInsightUtilCore {
  /** The outermost element of the class that covers exactly the range, or null. */
  public static <T extends PsiElement> @Nullable T findElementInRange(@NotNull PsiFile file, int startOffset, int endOffset,
                                                                     @NotNull Class<T> klass, @NotNull Language language) {
    PsiElement e = file.findElementAt(startOffset);
    T found = null;
    for (; e != null && e != file; e = e.getParent()) {
      if (e.getTextRange().getStartOffset() != startOffset || e.getTextRange().getEndOffset() > endOffset) break;
      if (klass.isInstance(e) && e.getTextRange().getEndOffset() == endOffset) found = klass.cast(e);
    }
    return found;
  }
}
