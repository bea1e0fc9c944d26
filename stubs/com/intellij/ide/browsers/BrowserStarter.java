// Stand-in for the IDE platform's BrowserStarter: only what this project calls.
package com.intellij.ide.browsers;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.process.ProcessHandler;

public class BrowserStarter {
  public BrowserStarter(RunConfiguration configuration, StartBrowserSettings settings, ProcessHandler processHandler) {
  }

  /**
   * Opens no browser here, unlike the platform.
   */
  public void start() {
  }
}
