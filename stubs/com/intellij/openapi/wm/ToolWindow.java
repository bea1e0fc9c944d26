// Stand-in for the IDE platform's ToolWindow: only what this project calls.
package com.intellij.openapi.wm;

import com.intellij.ui.content.ContentManager;

public interface ToolWindow {
  ContentManager getContentManager();
}
