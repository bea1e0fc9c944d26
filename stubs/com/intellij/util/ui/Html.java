// Stand-in for the IDE platform's Html: only what this project calls.
package com.intellij.util.ui;

public class Html {
  private final String myText;

  public Html(String text) {
    myText = text;
  }

  public String getText() {
    return myText;
  }
}
