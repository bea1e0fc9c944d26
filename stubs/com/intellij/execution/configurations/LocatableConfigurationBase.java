// Stand-in for the IDE platform's LocatableConfigurationBase: only what this project calls.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;

public abstract class LocatableConfigurationBase<T> extends RunConfigurationBase {
  protected LocatableConfigurationBase(Project project, ConfigurationFactory factory, String name) {
    super(project, factory, name);
  }

  public String suggestedName() {
    return null;
  }

  public String getActionName() {
    return getName();
  }
}
