// Stand-in for the IDE platform's BeforeRunTaskAwareConfiguration: only what this project calls.
package com.intellij.execution.impl;

public interface BeforeRunTaskAwareConfiguration {
  /** True when the before-run tasks go with the Run executor even when the configuration is debugged. */
  default boolean useRunExecutor() {
    return false;
  }
}
