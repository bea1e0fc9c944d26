/*
 * Quick fix that renames a property: it replaces the text of the element the problem was reported
 * on with a stored postfix, which also appears in the fix's name.
 */
package com.intellij.psi.css.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.impl.source.tree.LeafPsiElement;

import org.jetbrains.annotations.NotNull;

/** Replaces an unknown (prefixed) property name with the known property after its prefix, the postfix. */
public class CssUnknownPropertyIntentionAction implements LocalQuickFix {
  /**
   * May be null or empty; in that case applyFix changes nothing.
   */
  private final String myPostfix;

  public CssUnknownPropertyIntentionAction(String postfix) {
    myPostfix = postfix;
  }

  @Override
  public @NotNull String getName() {
    return CssBundle.message("css.inspections.unknown.property.fix", myPostfix);
  }

  @Override
  public @NotNull String getFamilyName() {
    return CssBundle.message("css.inspections.unknown.property.fix.family.name");
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PsiElement name = descriptor.getPsiElement();
    // Only a leaf token can be rewritten through replaceWithText, so a composite element or a null
    // or empty postfix leaves the file untouched. For example, with postfix "transition" a leaf
    // "-foo-transition" becomes "transition".
    if (name instanceof LeafPsiElement && myPostfix != null && !myPostfix.isEmpty()) {
      ((LeafPsiElement)name).replaceWithText(myPostfix);
    }
  }
}
