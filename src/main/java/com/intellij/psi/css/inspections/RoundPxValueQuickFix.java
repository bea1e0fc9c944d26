/*
 * Quick fix that reads the number token a problem points at, rounds it with Math.round and writes
 * the integer back in its place. A token that is not a leaf, or whose text is not a double, is
 * left unchanged.
 */
package com.intellij.psi.css.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.impl.source.tree.LeafPsiElement;

import org.jetbrains.annotations.NotNull;

/** Rounds the number of a pixel length ("1.5" of "1.5px") to the nearest integer. */
public class RoundPxValueQuickFix implements LocalQuickFix {
  @Override
  public @NotNull String getFamilyName() {
    return CssBundle.message("css.inspections.round.px.value.fix");
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PsiElement number = descriptor.getPsiElement();
    if (!(number instanceof LeafPsiElement)) return;
    // Math.round rounds halves toward positive infinity, so "1.5" becomes "2" and "-1.5" becomes
    // "-1". The result is written with no decimal point.
    double value;
    try {
      value = Double.parseDouble(number.getText());
    }
    catch (NumberFormatException e) {
      // Text that parseDouble rejects, such as "1.5px", leaves the file as it is.
      return;
    }
    ((LeafPsiElement)number).replaceWithText(String.valueOf(Math.round(value)));
  }
}
