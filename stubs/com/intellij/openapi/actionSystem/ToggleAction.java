// Stand-in for the IDE platform's ToggleAction: only what this project calls.
package com.intellij.openapi.actionSystem;

public abstract class ToggleAction extends AnAction {
  protected ToggleAction() {
  }

  protected ToggleAction(String text) {
    super(text);
  }

  public abstract boolean isSelected(AnActionEvent e);

  public abstract void setSelected(AnActionEvent e, boolean state);

  /**
   * Only flips the state; the platform also marks the presentation selected.
   */
  @Override
  public void actionPerformed(AnActionEvent e) {
    setSelected(e, !isSelected(e));
  }

  protected ToggleAction(String text, String description, javax.swing.Icon icon) {
    super(text, description, icon);
  }
}
