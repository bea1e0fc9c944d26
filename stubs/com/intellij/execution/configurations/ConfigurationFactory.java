// Stand-in for the IDE platform's ConfigurationFactory: only what this project calls.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;

public abstract class ConfigurationFactory {
  private final ConfigurationType myType;

  protected ConfigurationFactory(ConfigurationType type) {
    myType = type;
  }

  public abstract RunConfiguration createTemplateConfiguration(Project project);

  public ConfigurationType getType() {
    return myType;
  }

  public String getId() {
    return myType.getId();
  }

  public RunConfigurationSingletonPolicy getSingletonPolicy() {
    return RunConfigurationSingletonPolicy.SINGLE_INSTANCE;
  }

  public boolean isEditableInDumbMode() {
    return false;
  }
}
