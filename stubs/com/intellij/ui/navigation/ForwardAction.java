// Stand-in for the IDE platform's ForwardAction (navigation history): only what this project calls.
package com.intellij.ui.navigation;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

/**
 * Goes forward in the event's History, enabled when it can.
 */
public class ForwardAction extends AnAction {
  public ForwardAction(javax.swing.JComponent c, com.intellij.openapi.Disposable parentDisposable) {
    super("Forward");
  }

  @Override
  public void update(AnActionEvent e) {
    History history = e.getData(History.KEY);
    e.getPresentation().setEnabled(history != null && history.canGoForward());
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    History history = e.getData(History.KEY);
    if (history != null) history.forward();
  }
}
