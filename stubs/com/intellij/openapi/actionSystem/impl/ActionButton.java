// Stand-in for the IDE platform's ActionButton (a toolbar button): only what this project calls.
package com.intellij.openapi.actionSystem.impl;

public class ActionButton extends javax.swing.JComponent {
  private final com.intellij.openapi.actionSystem.AnAction myAction;

  public ActionButton() {
    this(null, null, null, null);
  }

  /**
   * Keeps only the action; the platform's button also keeps the presentation, place and size.
   */
  public ActionButton(com.intellij.openapi.actionSystem.AnAction action, com.intellij.openapi.actionSystem.Presentation presentation,
                      String place, java.awt.Dimension minimumSize) {
    myAction = action;
  }

  public com.intellij.openapi.actionSystem.AnAction getAction() {
    return myAction;
  }

  protected com.intellij.openapi.actionSystem.DataContext getDataContext() {
    return com.intellij.openapi.actionSystem.ActionToolbar.getDataContextFor(this);
  }
}
