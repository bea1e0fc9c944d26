// Stand-in for the IDE platform's AbstractDocumentationProvider: only what this project calls.
package com.intellij.lang.documentation;

public abstract class AbstractDocumentationProvider implements DocumentationProvider {
  public java.awt.Image getLocalImageForElement(com.intellij.psi.PsiElement element, String imageSpec) {
    return null;
  }
}
