// Stand-in for the IDE platform's StatusText: the text shown in an empty component, with its links.
package com.intellij.util.ui;

import com.intellij.ui.SimpleTextAttributes;

import java.awt.event.ActionListener;

public abstract class StatusText {
  private String myText = "";
  private String mySecondaryText = "";
  private ActionListener mySecondaryListener;

  protected abstract boolean isStatusVisible();

  /** Shows the text in the component while it is empty. */
  public void attachTo(java.awt.Component owner) {
  }

  public StatusText setText(String text) {
    myText = text;
    return this;
  }

  public String getText() {
    return myText;
  }

  public StatusText appendSecondaryText(String text, SimpleTextAttributes attributes, ActionListener listener) {
    mySecondaryText += text;
    mySecondaryListener = listener;
    return this;
  }

  public String getSecondaryText() {
    return mySecondaryText;
  }

  public ActionListener getSecondaryListener() {
    return mySecondaryListener;
  }
}
