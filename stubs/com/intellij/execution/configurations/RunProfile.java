// Stand-in for the IDE platform's RunProfile: only what this project calls.
package com.intellij.execution.configurations;

public interface RunProfile {
}
