/*
 * Quick fix that deletes the element its problem descriptor points at. The symbol name given at
 * construction is used only in the fix's display name.
 */
package com.intellij.psi.css.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssBundle;

import org.jetbrains.annotations.NotNull;

/** Deletes the unused symbol the problem was reported on; the element name only labels the fix. */
public class RemoveUnusedSymbolIntentionAction implements LocalQuickFix {
  /**
   * Used only in the message text of getName; it does not choose what is deleted.
   */
  private final String myElement;

  public RemoveUnusedSymbolIntentionAction(@NotNull String element) {
    myElement = element;
  }

  @Override
  public @NotNull String getName() {
    return CssBundle.message("css.inspections.remove.unused.symbol.fix", myElement);
  }

  @Override
  public @NotNull String getFamilyName() {
    return CssBundle.message("css.inspections.remove.unused.symbol.fix.family.name");
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PsiElement element = descriptor.getPsiElement();
    // The descriptor can return no element, and then the fix does nothing.
    if (element != null) {
      element.delete();
    }
  }
}
