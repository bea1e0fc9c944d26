// Stand-in for the IDE platform's Module: only what this project calls.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

public interface Module {
  default Project getProject() { return null; }
}
