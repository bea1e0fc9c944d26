// Stand-in for the IDE platform's UastModificationTracker: only what this project calls; the code does not change here.
package com.intellij.uast;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;

public final class UastModificationTracker implements ModificationTracker {
  private static final UastModificationTracker INSTANCE = new UastModificationTracker();

  public static UastModificationTracker getInstance(Project project) {
    return INSTANCE;
  }

  @Override
  public long getModificationCount() {
    // Always 0 here; the platform's count grows as code changes.
    return 0;
  }
}
