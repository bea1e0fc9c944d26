/*
 * A quick fix that changes the number of colons before a pseudo selector, for example turning
 * `:before` into `::before`. The constructor records the current and the wanted colon counts, and
 * both appear in the fix name. Applying the fix rebuilds the selector through the element factory,
 * keeping its name, stylesheet language and any leading backslash escape, and swaps it into the
 * tree.
 */
package com.intellij.psi.css.inspections.fixes;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.css.util.CssPsiUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssElementFactory;
import com.intellij.psi.css.CssPseudoSelector;

import org.jetbrains.annotations.NotNull;

public class CssReplacePseudoPrefixQuickFix implements LocalQuickFix {

  /**
   * Number of colons currently in the prefix; used only to build the fix name.
   */
  private final int oldLength;
  /**
   * Number of colons the prefix should have; zero makes `applyFix` do nothing.
   */
  private final int newLength;

  public CssReplacePseudoPrefixQuickFix(int actualLength, int expectedLength) {
    oldLength = actualLength;
    newLength = expectedLength;
  }

  @NotNull
  @Override
  @IntentionName
  public String getName() {
    // With an old length of 1 and a new length of 2, the message receives ":" and "::".
    return CssBundle.message("css.inspections.invalid.pseudo.prefix.quickfix", StringUtil.repeatSymbol(':', oldLength), StringUtil.repeatSymbol(':', newLength));
  }

  @NotNull
  @Override
  @IntentionFamilyName
  public String getFamilyName() {
    return CssBundle.message("css.inspections.invalid.pseudo.prefix.quickfix.family.name");
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    final PsiElement pseudoSelector = descriptor.getPsiElement();
    // The type check also guards against a problem element that is not a pseudo selector, or is
    // null, in which case nothing is changed.
    if (newLength > 0 && pseudoSelector instanceof CssPseudoSelector) {
      final String name = ((CssPseudoSelector)pseudoSelector).getName();
      final CssElementFactory elementFactory = CssElementFactory.getInstance(project);
      // keep a leading backslash escape in the replacement
      boolean isEscaped = StringUtil.startsWithChar(pseudoSelector.getText().trim(), '\\');
      // For the name `before` and a new length of 2, the factory receives `::before`.
      final CssPseudoSelector newPseudoSelector =
        elementFactory.createPseudoSelector(StringUtil.repeatSymbol(':', newLength) + name, CssPsiUtil.getStylesheetLanguage(pseudoSelector), isEscaped);
      pseudoSelector.replace(newPseudoSelector);
    }
  }
}
