/*
 * Decides whether the caret sits where a declaration could be typed inside a CSS block, as a
 * narrower context under the generic CSS one. Declarations match outright. Other one-line
 * statements and at-rules reject, and so does a selector whose text is split from the caret by
 * whitespace. Positions outside a block reject. Inside a term list it accepts only a declaration's
 * value that holds or follows an error, or follows non-blank text.
 */
package com.intellij.psi.css.livetemplate;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.css.CssAtRule;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssOneLineStatement;
import com.intellij.psi.css.CssSelector;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class CssDeclarationBlockTemplateContextType extends CssLiveTemplateContextType {
  private static final String CONTEXT_TYPE = "CSS_DECLARATION_BLOCK";

  public CssDeclarationBlockTemplateContextType() {
    super(CONTEXT_TYPE, CssBundle.message("live.template.context.declaration.block"), CssLiveTemplateGenericContextType.class);
  }

  @Override
  protected boolean isInContext(@NotNull PsiElement element, @NotNull PsiElement leaf) {
    if (element instanceof CssDeclaration) {
      return true;
    }

    // The lookup is non-strict, so the element itself counts.
    final CssOneLineStatement statement = PsiTreeUtil.getParentOfType(element, CssOneLineStatement.class, false);
    if (statement != null && !(statement instanceof CssDeclaration)) {
      return false;
    }

    final CssTermList termList = PsiTreeUtil.getParentOfType(element, CssTermList.class, false);
    final PsiElement blockOrSelector = PsiTreeUtil.getNonStrictParentOfType(element, CssBlock.class, CssSelector.class, CssAtRule.class);

    if (blockOrSelector instanceof CssAtRule) {
      return false;
    }

    if (blockOrSelector instanceof CssSelector) {
      // Steps back leaf by leaf from the caret toward the selector start; any whitespace on the
      // way, as in "a b|", means the selector already has separate parts, so the position is
      // rejected.
      PsiElement parent = leaf;
      while (parent != null && parent.getTextRange().getStartOffset() > blockOrSelector.getTextRange().getStartOffset()) {
        parent = PsiTreeUtil.prevLeaf(parent);
        if (parent instanceof PsiWhiteSpace) {
          return false;
        }
      }
    }

    final CssBlock cssBlock = PsiTreeUtil.getNonStrictParentOfType(element, CssBlock.class);
    if (cssBlock == null) {
      return false;
    }

    if (termList == null) {
      return true;
    }

    if (!(termList.getParent() instanceof CssDeclaration)) {
      return false;
    }

    // The value is accepted when it contains or directly follows an error element, or when the
    // leaf before it has non-blank text.
    final PsiElement prevSibling = PsiTreeUtil.prevLeaf(termList, false);
    return PsiTreeUtil.findChildOfType(termList, PsiErrorElement.class) != null ||
           PsiTreeUtil.prevLeaf(termList) instanceof PsiErrorElement ||
           prevSibling != null && !prevSibling.getText().trim().isEmpty();
  }
}
