/*
 * Matches positions where a new ruleset may begin: directly inside a ruleset list, or on the first
 * simple selector of the first selector.
 */
package com.intellij.psi.css.livetemplate;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssRulesetList;
import com.intellij.psi.css.CssSelector;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class CssRulesetTemplateContextType extends CssLiveTemplateContextType {
  private static final String CONTEXT_TYPE = "CSS_RULESET_LIST";

  public CssRulesetTemplateContextType() {
    super(CONTEXT_TYPE, CssBundle.message("live.template.context.ruleset.list"), CssLiveTemplateGenericContextType.class);
  }

  @Override
  protected boolean isInContext(@NotNull PsiElement element, @NotNull PsiElement leaf) {
    // The selector lookup is non-strict and includes the element itself, but the simple selector
    // lookup is strict and starts at the parent.
    final CssSelector selector = PsiTreeUtil.getParentOfType(element, CssSelector.class, false);
    final CssSimpleSelector simpleSelector = PsiTreeUtil.getParentOfType(element, CssSimpleSelector.class);

    if (element instanceof CssRulesetList || element.getParent() instanceof CssRulesetList) {
      return true;
    }
    // In "a, b" only the first selector has no previous sibling, and in "a c" only "a" is the
    // first simple selector, so "b" and "c" are rejected.
    if(simpleSelector != null) {
      return selector != null && selector.getPrevSibling() == null && simpleSelector.getPrevSibling() == null;
    }
    return selector != null && selector.getPrevSibling() == null;
  }
}
