// Stand-in for the IDE platform's CloudModuleBuilderContribution: only what this project calls.
package com.intellij.remoteServer.impl.module;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.remoteServer.ServerType;
import com.intellij.remoteServer.configuration.deployment.DeploymentConfiguration;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;

public abstract class CloudModuleBuilderContribution {
  private final CloudModuleBuilder myModuleBuilder;

  /**
   * The cloud type is dropped here, whereas the platform's class keeps it.
   */
  public CloudModuleBuilderContribution(CloudModuleBuilder moduleBuilder, ServerType<?> cloudType) {
    myModuleBuilder = moduleBuilder;
  }

  public CloudModuleBuilder getModuleBuilder() {
    return myModuleBuilder;
  }

  public abstract CloudApplicationConfigurable createApplicationConfigurable(Project project, Disposable parentDisposable);

  public abstract void preConfigureModule(Module module, ModifiableRootModel model);

  public abstract void configureModule(Module module);

  protected DeploymentConfiguration createDeploymentConfiguration(DeploymentSource source) {
    return null;
  }
}
