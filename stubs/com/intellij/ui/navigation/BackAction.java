// Stand-in for the IDE platform's BackAction (navigation history): only what this project calls.
package com.intellij.ui.navigation;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

/**
 * Goes back in the event's History, enabled when it can.
 */
public class BackAction extends AnAction {
  public BackAction(javax.swing.JComponent c, com.intellij.openapi.Disposable parentDisposable) {
    super("Back");
  }

  @Override
  public void update(AnActionEvent e) {
    History history = e.getData(History.KEY);
    e.getPresentation().setEnabled(history != null && history.canGoBack());
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    History history = e.getData(History.KEY);
    if (history != null) history.back();
  }
}
