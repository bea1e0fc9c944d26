// Stand-in for the IDE platform's DocumentationComponent: only what this project calls.
package com.intellij.codeInsight.documentation;

public class DocumentationComponent {
  public static final com.intellij.openapi.editor.colors.ColorKey COLOR_KEY =
    com.intellij.openapi.editor.colors.ColorKey.createColorKey("DOCUMENTATION_COLOR", new java.awt.Color(0xF7F7F7));

  private String myText = "";

  public String getText() {
    return myText;
  }
}
