/*
 * Matches positions inside a property value, meaning a term list owned directly by a declaration.
 */
package com.intellij.psi.css.livetemplate;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.impl.source.tree.TreeUtil;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

final class CssPropertyValueTemplateContextType extends CssLiveTemplateContextType {
  private static final String CONTEXT_TYPE = "CSS_PROPERTY_VALUE";

  public CssPropertyValueTemplateContextType() {
    super(CONTEXT_TYPE, CssBundle.message("live.template.context.property.value"), CssLiveTemplateGenericContextType.class);
  }

  @Override
  protected boolean isInContext(@NotNull PsiElement element, @NotNull PsiElement leaf) {
    final CssTermList termList = PsiTreeUtil.getParentOfType(element, CssTermList.class, false);
    // The colon must be found among the term list's earlier siblings, so a term list with no colon
    // before it in its declaration is not treated as a value.
    return termList != null && termList.getParent() instanceof CssDeclaration && TreeUtil.findSiblingBackward(termList.getNode(), CssElementTypes.CSS_COLON) != null;
  }
}
