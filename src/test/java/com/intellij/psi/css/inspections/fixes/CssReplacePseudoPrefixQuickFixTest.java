/*
 * Checks the quick fix that swaps one pseudo-selector prefix for another. It covers the fix's
 * names, its text change on a pseudo selector, and two cases that leave the text alone: an element
 * that is not a pseudo selector, and an empty new prefix.
 */
package com.intellij.psi.css.inspections.fixes;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptorBase;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssPseudoSelector;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.css.StylesheetFile;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;

import static com.intellij.lang.css.CSSParserDefinitionTest.parse;
import static org.junit.jupiter.api.Assertions.assertEquals;

class CssReplacePseudoPrefixQuickFixTest {
  /**
   * Wraps the element in a bare descriptor and applies the fix, so the cases differ only in the
   * element and in the fix's two counts.
   */
  private static void apply(CssReplacePseudoPrefixQuickFix fix, PsiElement element) {
    fix.applyFix(new Project() {}, new ProblemDescriptorBase(element, "", LocalQuickFix.EMPTY_ARRAY, ProblemHighlightType.GENERIC_ERROR_OR_WARNING));
  }

  @Test
  void fixIsNamedByBothPrefixes() {
    // The two arguments are the colon counts of the old and the new prefix: (1, 2) names ':' to
    // '::', and (2, 1) the reverse.
    assertEquals("Replace ':' with '::'", new CssReplacePseudoPrefixQuickFix(1, 2).getName());
    assertEquals("Replace '::' with ':'", new CssReplacePseudoPrefixQuickFix(2, 1).getName());
    assertEquals("Replace pseudo selector prefix", new CssReplacePseudoPrefixQuickFix(2, 1).getFamilyName());
  }

  @Test
  void fixReplacesThePrefixAndLeavesOtherElementsAndAnEmptyPrefixAlone() {
    StylesheetFile file = parse("a:before {}");
    // A new count of 0 would leave an empty prefix; the text is left as it was.
    apply(new CssReplacePseudoPrefixQuickFix(1, 0), PsiTreeUtil.findChildOfType(file, CssPseudoSelector.class));
    // The simple selector's first child is not a pseudo selector, so this does nothing either.
    apply(new CssReplacePseudoPrefixQuickFix(1, 2), PsiTreeUtil.findChildOfType(file, CssSimpleSelector.class).getFirstChild());
    assertEquals("a:before {}", file.getText());
    // This run, on the pseudo selector with a real new prefix, is the only one that changes the
    // text.
    apply(new CssReplacePseudoPrefixQuickFix(1, 2), PsiTreeUtil.findChildOfType(file, CssPseudoSelector.class));
    assertEquals("a::before {}", file.getText());
    // The selector's name leaves out the prefix, so it is still "before" after the swap.
    assertEquals("before", PsiTreeUtil.findChildOfType(file, CssPseudoSelector.class).getName());
  }
}
