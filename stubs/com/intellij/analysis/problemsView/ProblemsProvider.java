// Stand-in for the IDE platform's ProblemsProvider: only what this project calls.
package com.intellij.analysis.problemsView;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

public interface ProblemsProvider extends Disposable {
  Project getProject();

  @Override
  default void dispose() {
  }
}
