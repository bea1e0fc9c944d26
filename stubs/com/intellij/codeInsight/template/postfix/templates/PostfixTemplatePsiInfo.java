// Stand-in for the IDE platform's PostfixTemplatePsiInfo: only what this project calls.
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

/** Makes the expressions a language's postfix templates put into the code. */
public abstract class PostfixTemplatePsiInfo {
  /** The expression prefix + the context's text + suffix. */
  public abstract @NotNull PsiElement createExpression(@NotNull PsiElement context, @NotNull String prefix, @NotNull String suffix);
}
