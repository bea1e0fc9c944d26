package com.intellij.lang.javascript.completion;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers of JavaScript completion.
 */
public final class JSCompletionUtil {
  private JSCompletionUtil() {
  }

  /**
   * Whether the element is what follows a '&lt;' that the parser did not take as the start of type arguments, as in
   * a type being typed (Map&lt;K): the element's previous visible token is '&lt;'.
   */
  public static boolean isUnparsedGenericTail(@NotNull PsiElement element) {
    // Hidden leaves such as white space and comments are skipped, so Map< K still counts. An
    // element with no earlier visible leaf gives false.
    PsiElement previous = PsiTreeUtil.prevVisibleLeaf(element);
    return previous != null && "<".equals(previous.getText());
  }
}
