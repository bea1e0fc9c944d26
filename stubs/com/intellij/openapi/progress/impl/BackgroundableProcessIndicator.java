// Stand-in for the IDE platform's BackgroundableProcessIndicator: only what this project calls; nothing is shown.
package com.intellij.openapi.progress.impl;

import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.project.Project;

public class BackgroundableProcessIndicator extends EmptyProgressIndicator {
  private int myDelayInMillis;

  public BackgroundableProcessIndicator(Project project, String progressTitle, String cancelButtonText, String backgroundStopTooltip,
                                        boolean cancellable) {
  }

  public int getDelayInMillis() {
    return myDelayInMillis;
  }

  public void setDelayInMillis(int delayInMillis) {
    myDelayInMillis = delayInMillis;
  }
}
