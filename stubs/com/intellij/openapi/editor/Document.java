// Stand-in for the IDE platform's Document: only what this project calls; a text to edit.
package com.intellij.openapi.editor;

public class Document {
  private final StringBuilder myText;

  public Document(String text) { myText = new StringBuilder(text); }

  public String getText() { return myText.toString(); }

  public void replaceString(int startOffset, int endOffset, CharSequence s) { myText.replace(startOffset, endOffset, s.toString()); }
}
