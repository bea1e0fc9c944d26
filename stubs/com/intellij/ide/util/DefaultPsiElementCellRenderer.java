// Stand-in for the IDE platform's DefaultPsiElementCellRenderer: only what this project calls; the texts of an element in a list.
package com.intellij.ide.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.presentation.java.SymbolPresentationUtil;

import javax.swing.Icon;

public class DefaultPsiElementCellRenderer {
  public String getElementText(PsiElement element) {
    return SymbolPresentationUtil.getSymbolPresentableText(element);
  }

  public String getContainerText(PsiElement element, String name) {
    return SymbolPresentationUtil.getSymbolContainerText(element);
  }

  /**
   * Always null in this stub, unlike the platform, which gives the element's icon.
   */
  protected Icon getIcon(PsiElement element) {
    return null;
  }
}
