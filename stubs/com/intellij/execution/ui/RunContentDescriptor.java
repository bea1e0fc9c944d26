// Stand-in for the IDE platform's RunContentDescriptor: only what this project calls.
package com.intellij.execution.ui;

import com.intellij.ui.content.Content;

public class RunContentDescriptor {
  private Content myContent;
  private com.intellij.execution.process.ProcessHandler myProcessHandler;

  public RunContentDescriptor() {
  }

  public RunContentDescriptor(com.intellij.execution.process.ProcessHandler processHandler) {
    myProcessHandler = processHandler;
  }

  public RunContentDescriptor(ConsoleView console, com.intellij.execution.process.ProcessHandler processHandler,
                              javax.swing.JComponent component, String displayName, javax.swing.Icon icon) {
    // Console, component, name and icon are dropped here, unlike the platform, which keeps them.
    myProcessHandler = processHandler;
  }

  public boolean isContentReuseProhibited() {
    return false;
  }

  public com.intellij.execution.process.ProcessHandler getProcessHandler() {
    return myProcessHandler;
  }

  public Content getAttachedContent() {
    return myContent;
  }

  public void setAttachedContent(Content content) {
    myContent = content;
  }
}
