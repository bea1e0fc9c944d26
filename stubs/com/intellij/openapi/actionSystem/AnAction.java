// Stand-in for the IDE platform's AnAction: only what this project calls.
package com.intellij.openapi.actionSystem;

public abstract class AnAction {
  private final Presentation myTemplatePresentation;

  protected AnAction() {
    this(null);
  }

  protected AnAction(String text) {
    myTemplatePresentation = new Presentation(text);
  }

  public void update(AnActionEvent e) {
  }

  public abstract void actionPerformed(AnActionEvent e);
}
