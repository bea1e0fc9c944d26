// Stand-in for the IDE platform's FrameworkDetectionContext: only what this project calls.
package com.intellij.framework.detection;

import com.intellij.openapi.project.Project;

public interface FrameworkDetectionContext {
  Project getProject();
}
