// Stand-in for the IDE platform's ActionGroup: only what this project calls.
package com.intellij.openapi.actionSystem;

import java.util.function.Supplier;
import javax.swing.Icon;

public abstract class ActionGroup extends AnAction {
  protected ActionGroup() {
  }

  protected ActionGroup(Supplier<String> text, Supplier<String> description, Icon icon) {
    super(text, description, icon);
  }

  /**
   * Always false here, whatever setPopup stored; the platform's ActionGroup returns the flag that
   * was set.
   */
  public boolean isPopup() {
    return false;
  }

  public abstract AnAction[] getChildren(AnActionEvent e);

  @Override
  public void actionPerformed(AnActionEvent e) {
  }

  private boolean myPopup;

  protected ActionGroup(String text, String description, Icon icon) {
    super(text, description, icon);
  }

  public final void setPopup(boolean popup) {
    myPopup = popup;
  }
}
