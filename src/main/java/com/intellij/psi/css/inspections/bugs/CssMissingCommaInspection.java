/*
 * Flags a likely missing comma between simple selectors of one selector whenever whitespace
 * containing a line break separates them. For each simple selector except the last, it walks its
 * following siblings up to the next simple selector and stops at the first whitespace sibling
 * holding a newline. Each flagged gap gets one problem, with a quick fix from the fix factory that
 * inserts a comma after that simple selector.
 */
package com.intellij.psi.css.inspections.bugs;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssSelector;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.css.inspections.CssBaseInspection;
import com.intellij.psi.css.inspections.CssFixFactory;

import org.jetbrains.annotations.NotNull;

public class CssMissingCommaInspection extends CssBaseInspection {

  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
    return new CssElementVisitor() {
      @Override
      public void visitCssSelector(CssSelector selector) {
        super.visitCssSelector(selector);

        // check every simple selector except the last one
        CssSimpleSelector[] simpleSelectors = selector.getSimpleSelectors();
        // The bound stops one short of the end, since the last simple selector has no next
        // selector to be separated from; an array of zero or one elements runs no iterations.
        for (int i = 0; i < simpleSelectors.length - 1; i++) {
          CssSimpleSelector simpleSelector = simpleSelectors[i];
          // Simple selectors with an empty text range are skipped, so no problem is anchored to
          // text of zero length.
          if (!simpleSelector.getTextRange().isEmpty()) {
            // then text between the current and the next simple selector
            for (PsiElement nextSibling = simpleSelector.getNextSibling(); nextSibling != null; nextSibling = nextSibling.getNextSibling()) {
              // Reaching the next simple selector without finding a newline ends the scan, so the
              // gap between these two selectors is not reported.
              if (nextSibling instanceof CssSimpleSelector) break;
              // a whitespace with a newline between two simple selectors means a comma is likely missing
              if (nextSibling instanceof PsiWhiteSpace && nextSibling.textContains('\n')) {
                String nextSiblingText = nextSibling.getText();
                int newLineIndex = nextSiblingText.indexOf('\n');
                LocalQuickFix[] fixes = new LocalQuickFix[] { CssFixFactory.getInstance().insertCommaAfterSelector(simpleSelector) };
                String message = CssBundle.message("css.inspections.missing.comma");
                // With whitespace "  \n  " the index is 2 and the range 0..2 highlights the two
                // spaces before the break. With "\n  " the index is 0 and that range would be
                // empty, so the problem goes on the simple selector instead.
                if (newLineIndex > 0) {
                  holder.registerProblem(nextSibling, TextRange.create(0, newLineIndex), message, fixes);
                } else {
                  ProblemDescriptor problemDescriptor = holder.getManager().createProblemDescriptor(
                    simpleSelector, message, fixes, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, true, true);
                  holder.registerProblem(problemDescriptor);
                }
                // Only the first newline whitespace in a gap is reported, so each gap gives at
                // most one problem.
                break;
              }
            }
          }
        }
      }
    };
  }
}
