// Stand-in for the IDE platform's RunConfigurationBase: only what this project calls.
package com.intellij.execution.configurations;

public abstract class RunConfigurationBase implements RunConfiguration {
}
