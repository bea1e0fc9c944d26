/*
 * Enables find usages for alias definitions and query parameter definitions. It labels them
 * "Alias" or "Parameter" and shows the alias identifier or the element's text.
 */
package com.intellij.jpa.ql;

import com.intellij.jpa.ql.psi.QlAliasDefinition;
import com.intellij.jpa.ql.psi.impl.QlFileImpl;
import com.intellij.lang.findUsages.FindUsagesProvider;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlFindUsagesProvider implements FindUsagesProvider {
  public boolean canFindUsagesFor(@NotNull PsiElement element) {
    return element instanceof QlAliasDefinition || element instanceof QlFileImpl.ParameterDefinition;
  }

  public @Nullable String getHelpId(@NotNull PsiElement psiElement) {
    // No help topic is supplied.
    return null;
  }

  public @NotNull @NonNls String getType(@NotNull PsiElement element) {
    // Elements of any other kind fall back to their class name as the type label.
    if (element instanceof QlAliasDefinition) return "Alias";
    else if (element instanceof QlFileImpl.ParameterDefinition) return "Parameter";
    else return element.getClass().getName();
  }

  public @NotNull String getDescriptiveName(@NotNull PsiElement element) {
    // useFullName is ignored, so the descriptive name and the node text are always the same.
    return getNodeText(element, false);
  }

  public @NotNull String getNodeText(@NotNull PsiElement element, boolean useFullName) {
    if (element instanceof QlAliasDefinition) {
      // For an alias, only the identifier's text is shown, not the whole definition.
      return ((QlAliasDefinition) element).getIdentifier().getText();
    }
    return element.getText();
  }
}
