// Stand-in for the IDE platform's DocumentationComponent: only what this project calls.
package com.intellij.codeInsight.documentation;

public class DocumentationComponent extends javax.swing.JPanel {
  /** A pane showing the element's documentation; the stand-in fetches none. */
  public static DocumentationComponent createAndFetch(com.intellij.openapi.project.Project project, com.intellij.psi.PsiElement element,
                                                      com.intellij.openapi.Disposable parentDisposable) {
    return new DocumentationComponent();
  }

  public static final com.intellij.openapi.editor.colors.ColorKey COLOR_KEY =
    com.intellij.openapi.editor.colors.ColorKey.createColorKey("DOCUMENTATION_COLOR", new java.awt.Color(0xF7F7F7));

  private String myText = "";

  public String getText() {
    return myText;
  }

  public void setText(String text) {
    myText = text;
  }
}
