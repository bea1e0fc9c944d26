// Stand-in for the IDE platform's HyperlinkInfo: only what this project calls.
package com.intellij.execution.filters;

import com.intellij.openapi.project.Project;

public interface HyperlinkInfo {
  void navigate(Project project);
}
