package com.intellij.psi.css.actions;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.CssTokenImpl;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/** Ends a font-family value with a generic family to fall back on: "Arial" becomes "Arial, sans-serif". */
public class CssInsertGenericFontFamilyIntention implements LocalQuickFix {
  private static final String GENERIC_FAMILY = "sans-serif";

  private final CssDeclaration myDeclaration;

  public CssInsertGenericFontFamilyIntention(@NotNull CssDeclaration declaration) {
    myDeclaration = declaration;
  }

  @Override
  public @NotNull String getFamilyName() {
    return CssBundle.message("css.inspections.insert.generic.font.family.fix", GENERIC_FAMILY);
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    CssTermList value = PsiTreeUtil.getChildOfType(myDeclaration, CssTermList.class);
    if (value == null) return;
    value.addAfter(new CssTokenImpl(CssElementTypes.CSS_COMMA, ","), value.getLastChild());
    value.addAfter(new CssTokenImpl(CssElementTypes.CSS_WHITE_SPACE, " "), value.getLastChild());
    value.addAfter(new CssTokenImpl(CssElementTypes.CSS_IDENT, GENERIC_FAMILY), value.getLastChild());
  }
}
