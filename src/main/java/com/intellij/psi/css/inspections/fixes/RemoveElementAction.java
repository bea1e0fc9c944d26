/*
 * Quick fix that deletes the element at its problem descriptor. The text given at construction
 * appears only in the fix's name, formatted through the bundle message.
 */
package com.intellij.psi.css.inspections.fixes;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssBundle;

import org.jetbrains.annotations.NotNull;

/**
 * Removes the element the problem starts at (the text is named in the fix).
 */
public class RemoveElementAction implements LocalQuickFix {
  /**
   * Used only for display in getName; it does not choose what is deleted.
   */
  private final String myText;

  public RemoveElementAction(@NotNull String text) {
    myText = text;
  }

  @NotNull
  @Override
  public String getName() {
    return CssBundle.message("css.inspections.remove.element.name", myText);
  }

  @NotNull
  @Override
  public String getFamilyName() {
    return CssBundle.message("css.inspections.remove.element.family");
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PsiElement element = descriptor.getPsiElement();
    // A descriptor without an element makes the fix do nothing.
    if (element != null) {
      element.delete();
    }
  }
}
