// Stand-in for the IDE platform's RunConfigurationWithSuppressedDefaultRunAction: only what this project calls.
package com.intellij.execution.runners;

public interface RunConfigurationWithSuppressedDefaultRunAction {
}
