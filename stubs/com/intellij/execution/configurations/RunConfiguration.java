// Stand-in for the IDE platform's RunConfiguration: only what this project calls.
package com.intellij.execution.configurations;

public interface RunConfiguration {
  default com.intellij.openapi.project.Project getProject() {
    return null;
  }

  default String getName() {
    return "run configuration";
  }
}
