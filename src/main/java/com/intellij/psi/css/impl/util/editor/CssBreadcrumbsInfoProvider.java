/*
 * Builds CSS breadcrumbs: only valid rulesets and at-rules become crumbs, labelled with their
 * presentable text, and each tooltip is the element's type description as used in usage views.
 */
package com.intellij.psi.css.impl.util.editor;

import com.intellij.lang.Language;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.ElementDescriptionUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssAtRule;
import com.intellij.psi.css.CssRuleset;
import com.intellij.ui.breadcrumbs.BreadcrumbsProvider;
import com.intellij.usageView.UsageViewTypeLocation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssBreadcrumbsInfoProvider implements BreadcrumbsProvider {
  @Override
  public Language[] getLanguages() {
    return new Language[]{CSSLanguage.INSTANCE};
  }

  @Override
  public boolean acceptElement(@NotNull final PsiElement e) {
    // The validity check keeps elements that edits have invalidated out of the breadcrumbs.
    return (e instanceof CssRuleset || e instanceof CssAtRule) && e.isValid();
  }

  @NotNull
  @Override
  public String getElementInfo(@NotNull final PsiElement e) {
    if (e instanceof CssRuleset) return ((CssRuleset)e).getPresentableText();
    if (e instanceof CssAtRule) {
      ItemPresentation presentation = ((CssAtRule)e).getPresentation();
      String result = presentation != null ? presentation.getPresentableText() : null;
      // Falls back to the at-rule name when there is no presentation or it has no text.
      return result != null ? result : ((CssAtRule)e).getName();
    }

    // Any other element gets an empty label, which keeps the @NotNull contract.
    return "";
  }

  @Nullable
  @Override
  public String getElementTooltip(@NotNull final PsiElement e) {
    return ElementDescriptionUtil.getElementDescription(e, UsageViewTypeLocation.INSTANCE);
  }
}
