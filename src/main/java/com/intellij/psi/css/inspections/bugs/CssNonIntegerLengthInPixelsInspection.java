/*
 * Reports `px` lengths whose number is not an integer, such as `1.5px`, and offers a fix that
 * rounds the value. The visitor considers only terms with exactly one child that is a number term,
 * skips numbers inside functions whose name contains "gradient", and splits the number term into
 * its first child (the number) and last child (the unit). Only a `px` unit leads to the integer
 * parse, and a failed parse registers the problem on the number element.
 */
package com.intellij.psi.css.inspections.bugs;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssFunction;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.inspections.CssBaseInspection;
import com.intellij.psi.css.inspections.CssFixFactory;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class CssNonIntegerLengthInPixelsInspection extends CssBaseInspection {
  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(final @NotNull ProblemsHolder holder,
                                        final boolean isOnTheFly) {

    return new CssElementVisitor() {
      public void visitCssTerm(CssTerm term) {
        super.visitCssTerm(term);

        PsiElement[] children = term.getChildren();
        // Terms with more than one child, or none, are left alone; only a plain single number term
        // is examined.
        if (children.length == 1) {
          PsiElement numberTerm = children[0];
          if (numberTerm != null &&
              numberTerm.getNode().getElementType() == CssElementTypes.CSS_NUMBER_TERM) {
            // Color stops in gradients may be given as fractional pixel positions, so such values
            // are left unreported.
            if (mayBeColorStopValue(numberTerm)) {
              return;
            }

            PsiElement number = numberTerm.getFirstChild();
            if (number != null) {
              PsiElement unit = numberTerm.getLastChild();
              if (unit != null) {
                if ("px".equals(unit.getText())) {
                  try {
                    // The parse result is discarded, because it serves only as a test. `10px`
                    // parses and is accepted, while `1.5px` throws, since `parseInt` rejects the
                    // decimal point.
                    Integer.parseInt(number.getText());
                  }
                  catch (NumberFormatException e) {
                    holder.registerProblem(number, CssBundle.message("invalid.css.integer.value.message"),
                      ProblemHighlightType.GENERIC_ERROR_OR_WARNING,
                      new LocalQuickFix[]{CssFixFactory.getInstance().roundPxValueQuickFix()});
                  }
                }
              }
            }
          }
        }
      }
    };
  }

  private static boolean mayBeColorStopValue(PsiElement psiElement) {
    // Only the nearest enclosing function is checked, so a number nested in another function
    // inside a gradient is judged by that inner function's name.
    final CssFunction function = (CssFunction)PsiTreeUtil.getParentOfType(psiElement, CssFunction.class);
    return function != null &&
           function.getName().contains("gradient");
  }
}
