// Stand-in for the IDE platform's RunConfigurationBase: only what this project calls.
package com.intellij.execution.configurations;

public abstract class RunConfigurationBase extends com.intellij.openapi.util.UserDataHolderBase implements RunConfiguration {
  private final com.intellij.openapi.project.Project myProject;
  private final ConfigurationFactory myFactory;
  /**
   * Final here, so the name is fixed at construction; the platform's class has setName.
   */
  private final String myName;

  protected RunConfigurationBase() {
    this(null, null, null);
  }

  protected RunConfigurationBase(com.intellij.openapi.project.Project project, ConfigurationFactory factory, String name) {
    myProject = project;
    myFactory = factory;
    myName = name;
  }

  @Override
  public com.intellij.openapi.project.Project getProject() {
    return myProject;
  }

  @Override
  public ConfigurationFactory getFactory() {
    return myFactory;
  }

  @Override
  public String getName() {
    return myName != null ? myName : RunConfiguration.super.getName();
  }
}
