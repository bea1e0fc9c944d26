// Stand-in for the IDE platform's SubTaskProgressIndicator: the part of a parent indicator that one sub-task fills.
package com.intellij.util.progress;

import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.ProgressIndicator;

public class SubTaskProgressIndicator extends EmptyProgressIndicator {
  private final ProgressIndicator myParent;

  public SubTaskProgressIndicator(ProgressIndicator parent) {
    myParent = parent;
  }

  /**
   * Only cancellation reaches the parent in this stub, unlike the platform, which also passes
   * progress on to it.
   */
  @Override
  public void checkCanceled() {
    myParent.checkCanceled();
    super.checkCanceled();
  }
}
