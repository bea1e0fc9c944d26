package com.intellij.psi.css.impl.util;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.css.CssOneLineStatement;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.CssTokenImpl;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Editing helpers for the CSS tree.
 */
public final class CssUtil {
  private CssUtil() {
  }

  /**
   * Ends the statement the element is in (a declaration, an @import, ...) with a semicolon, unless
   * one follows it already, past spaces and comments.
   */
  /** Whether the element is inside an @font-face rule. */
  public static boolean isInsideFontFace(@NotNull PsiElement element) {
    com.intellij.psi.css.CssAtRule atRule = PsiTreeUtil.getParentOfType(element, com.intellij.psi.css.CssAtRule.class);
    return atRule != null && "font-face".equalsIgnoreCase(atRule.getName());
  }

  public static void appendStatementWithSemicolonIfNeeded(@NotNull Project project, @NotNull PsiElement element) {
    PsiElement statement = PsiTreeUtil.getNonStrictParentOfType(element, CssOneLineStatement.class);
    if (statement == null || statement.getParent() == null) return;
    PsiElement next = statement.getNextSibling();
    while (next instanceof PsiWhiteSpace || next instanceof PsiComment) {
      next = next.getNextSibling();
    }
    if (next != null && next.getNode() != null && next.getNode().getElementType() == CssElementTypes.CSS_SEMICOLON) return;
    statement.getParent().addAfter(new CssTokenImpl(CssElementTypes.CSS_SEMICOLON, ";"), statement);
  }

  /** The term the element is or is inside, or null. */
  @Nullable
  public static CssTerm getEnclosingTerm(@Nullable PsiElement element) {
    return PsiTreeUtil.getParentOfType(element, CssTerm.class, false);
  }
}
