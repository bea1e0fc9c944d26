// Stand-in for the IDE platform's RunConfigurationProducer: only what this project calls.
package com.intellij.execution.actions;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.extensions.ExtensionPointName;

public abstract class RunConfigurationProducer<T extends RunConfiguration> {
  public static final ExtensionPointName<RunConfigurationProducer<?>> EP_NAME =
    ExtensionPointName.create("com.intellij.runConfigurationProducer");
}
