/*
 * Broadest CSS context: accepts every position in CSS, comments included, and is the base the
 * narrower CSS contexts name.
 */
package com.intellij.psi.css.livetemplate;

import com.intellij.codeInsight.template.EverywhereContextType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssBundle;

import org.jetbrains.annotations.NotNull;

public class CssLiveTemplateGenericContextType extends CssLiveTemplateContextType {
  public CssLiveTemplateGenericContextType() {
    super("CSS", CssBundle.message("live.template.context.generic"), EverywhereContextType.class);
  }

  @Override
  protected boolean isInContext(@NotNull PsiElement element, @NotNull PsiElement leaf) {
    return true;
  }

  @Override
  protected boolean availableInComment() {
    return true;
  }
}
