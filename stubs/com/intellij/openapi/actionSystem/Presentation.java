// Stand-in for the IDE platform's Presentation: only what this project calls.
package com.intellij.openapi.actionSystem;

public class Presentation {
  private String myText;
  private boolean myEnabled = true;

  public Presentation() {
  }

  public Presentation(String text) { myText = text; }

  public String getText() { return myText; }

  public void setText(String text) { myText = text; }

  public boolean isEnabled() { return myEnabled; }

  public void setEnabled(boolean enabled) { myEnabled = enabled; }
}
