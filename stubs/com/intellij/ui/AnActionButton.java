// Stand-in for the IDE platform's AnActionButton: only what this project calls.
package com.intellij.ui;

import com.intellij.openapi.actionSystem.AnAction;

import javax.swing.Icon;
import java.util.function.Supplier;

public abstract class AnActionButton extends AnAction {
  protected AnActionButton(Supplier<String> text, Supplier<String> description, Icon icon) {
    super(text, description, icon);
  }

  protected AnActionButton(String text, String description, Icon icon) {
    super(text, description, icon);
  }

  public void updateButton(com.intellij.openapi.actionSystem.AnActionEvent e) {
  }

  /**
   * Always true here; the platform's button returns the state set by setEnabled.
   */
  public boolean isEnabled() {
    return true;
  }
}
