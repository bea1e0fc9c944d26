// Stand-in for the IDE platform's SimpleColoredText: only what this project calls.
package com.intellij.ui;

public class SimpleColoredText {
  private final String myText;
  private final SimpleTextAttributes myAttributes;

  public SimpleColoredText(String text, SimpleTextAttributes attributes) {
    myText = text;
    myAttributes = attributes;
  }

  public SimpleTextAttributes getAttributes() {
    return myAttributes;
  }

  @Override
  public String toString() {
    return myText;
  }
}
