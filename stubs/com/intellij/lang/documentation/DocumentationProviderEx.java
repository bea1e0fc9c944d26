// Stand-in for the IDE platform's DocumentationProviderEx: only what this project calls.
package com.intellij.lang.documentation;

import com.intellij.psi.PsiElement;

public abstract class DocumentationProviderEx implements DocumentationProvider {
  /** The image an image reference of the generated documentation stands for. */
  public java.awt.Image getLocalImageForElement(PsiElement element, String imageSpec) {
    return null;
  }
}
