// Stand-in for the IDE platform's RunnerLayoutUi: only what this project calls.
package com.intellij.execution.ui;

public interface RunnerLayoutUi {
}
