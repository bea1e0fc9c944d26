/*
 * Reports `font-family` declarations whose value lists no generic font family. The visitor checks
 * only declarations whose canonical property name is `font-family` and asks
 * `isGenericFontFamilyMissed`. That method declines to report declarations inside `@font-face`,
 * declarations with no known stylesheet language, values the language filter excludes from
 * CSS-scheme validation, and a lone CSS-wide keyword. It then searches the value's terms for a
 * generic name. When the visitor runs on the fly, the problem carries a fix that inserts a generic
 * family.
 */
package com.intellij.psi.css.inspections.bugs;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.css.util.CssPsiUtil;
import com.intellij.lang.Language;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.impl.util.CssUtil;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;
import com.intellij.psi.css.impl.util.table.CssElementDescriptorConstants;
import com.intellij.psi.css.inspections.CssBaseInspection;
import com.intellij.psi.css.inspections.CssFixFactory;
import com.intellij.psi.css.inspections.CssInspectionFilter;
import com.intellij.util.ArrayUtil;

import org.jetbrains.annotations.NotNull;

public class CssNoGenericFontNameInspection extends CssBaseInspection {
  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(final @NotNull ProblemsHolder holder, final boolean isOnTheFly) {
    return new CssElementVisitor() {
      @Override
      public void visitCssDeclaration(CssDeclaration cssDeclaration) {
        // The canonical name is compared rather than the raw text, so any alternate spelling that
        // canonicalizes to `font-family` is checked as well.
        String propertyName = CssDescriptorsUtil.getCanonicalPropertyName(cssDeclaration);
        if ("font-family".equals(propertyName)) {
          if (isGenericFontFamilyMissed(cssDeclaration)) {
            // The insert fix is offered only on the fly; batch runs register the problem with an
            // empty fix array.
            LocalQuickFix[] quickFixes = isOnTheFly
                                                ? new LocalQuickFix[]{CssFixFactory.getInstance().insertGenericFontFamilyAction(
                                                  cssDeclaration)}
                                                : LocalQuickFix.EMPTY_ARRAY;

            holder.registerProblem(cssDeclaration,
                                   CssBundle.message("css.overwritten.nongeneric.fontname.message",
                                                     propertyName),
                                   ProblemHighlightType.GENERIC_ERROR_OR_WARNING, quickFixes
            );
          }
        }
      }
    };
  }

  /**
   * Returns true only when every early exit is passed and none of the terms, trimmed and unquoted,
   * is in the generic font name set.
   */
  public static boolean isGenericFontFamilyMissed(@NotNull CssDeclaration cssDeclaration) {
    // Inside `@font-face`, `font-family` is a descriptor that names the face being defined, so
    // requiring a generic fallback there does not apply.
    if (CssUtil.isInsideFontFace(cssDeclaration)) {
      return false;
    }

    CssTermList termList = cssDeclaration.getValue();

    Language language = CssPsiUtil.getStylesheetLanguage(cssDeclaration);
    // Without a stylesheet language no inspection filter can be looked up, so the method answers
    // "not missed" instead of guessing.
    if (language == null) {
      return false;
    }

    CssInspectionFilter inspectionFilter = CssInspectionFilter.INSTANCE.forLanguage(language);
    // A null filter means the language adds no restriction and the check goes on; only a filter
    // that explicitly declines the value stops it.
    if (inspectionFilter != null && !inspectionFilter.isValueShouldBeValidatedWithCssScheme(termList)) {
      return false;
    }

    // A declaration with no value becomes an empty term array. The loop then finds nothing and the
    // method returns true, so an empty `font-family` is reported.
    CssTerm[] terms = termList != null
                      ? termList.getTerms()
                      : CssTerm.TERMS_EMPTY_ARRAY;

    // Only a value made of a single term is exempted, for example `font-family: inherit`. A
    // keyword mixed with other terms still goes through the search below.
    if (terms.length == 1 &&
        ArrayUtil.contains(terms[0].getText().trim(), "initial", "inherit", "revert", "unset")) {
      return false;
    }

    for (CssTerm term : terms) {
      String text = term.getText().trim();
      // Unquoting makes `'serif'` and `serif` both match the generic set.
      String fontFamilyName = StringUtil.unquoteString(text);
      if (CssElementDescriptorConstants.GENERIC_FONT_NAMES.contains(fontFamilyName)) {
        return false;
      }
    }

    return true;
  }
}
