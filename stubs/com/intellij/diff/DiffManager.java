// Stand-in for the IDE platform's DiffManager: only what this project calls.
package com.intellij.diff;

import com.intellij.diff.requests.DiffRequest;
import com.intellij.openapi.project.Project;

public class DiffManager {
  private static final DiffManager INSTANCE = new DiffManager();

  public static DiffManager getInstance() {
    return INSTANCE;
  }

  /** Shows the request in the diff window; the stand-in has no window. */
  public void showDiff(Project project, DiffRequest request, DiffDialogHints hints) {
  }
}
