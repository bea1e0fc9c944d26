// Stand-in for the IDE platform's ElementDescriptionUtil: no description providers here, so the element's text.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public final class ElementDescriptionUtil {
  private ElementDescriptionUtil() {
  }

  public static @NotNull String getElementDescription(@NotNull PsiElement element, @NotNull ElementDescriptionLocation location) {
    String text = element.getText();
    return text == null ? "" : text;
  }
}
