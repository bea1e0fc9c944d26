// Stand-in for the IDE platform's RunContentDescriptor: only what this project calls.
package com.intellij.execution.ui;

import com.intellij.ui.content.Content;

public class RunContentDescriptor {
  private Content myContent;

  public Content getAttachedContent() {
    return myContent;
  }

  public void setAttachedContent(Content content) {
    myContent = content;
  }
}
