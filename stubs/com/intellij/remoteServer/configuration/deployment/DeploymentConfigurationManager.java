// Stand-in for the IDE platform's DeploymentConfigurationManager: the deployment run configurations of a project, kept in memory.
package com.intellij.remoteServer.configuration.deployment;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.ServerType;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.impl.configuration.deployment.DeployToServerRunConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class DeploymentConfigurationManager {
  private static final Map<Project, DeploymentConfigurationManager> ourManagers = new WeakHashMap<>();
  private final List<Map.Entry<ServerType<?>, RunnerAndConfigurationSettings>> myConfigurations = new ArrayList<>();
  private final Project myProject;

  private DeploymentConfigurationManager(Project project) {
    myProject = project;
  }

  public static synchronized DeploymentConfigurationManager getInstance(Project project) {
    // One manager per project is held weakly here, whereas the platform provides it as a project
    // service.
    return ourManagers.computeIfAbsent(project, DeploymentConfigurationManager::new);
  }

  public synchronized List<RunnerAndConfigurationSettings> getDeploymentConfigurations(ServerType<?> serverType) {
    List<RunnerAndConfigurationSettings> result = new ArrayList<>();
    for (Map.Entry<ServerType<?>, RunnerAndConfigurationSettings> entry : myConfigurations) {
      if (entry.getKey() == serverType) result.add(entry.getValue());
    }
    return result;
  }

  /** Makes a deployment run configuration of the source to the server, and keeps it among the project's. */
  public synchronized <D> RunnerAndConfigurationSettings createConfiguration(ServerType<?> serverType, RemoteServer<?> server,
                                                                             DeploymentSource source, D deploymentConfiguration) {
    String name = server.getName() + " deployment";
    DeployToServerRunConfiguration<?, D> configuration = new DeployToServerRunConfiguration<>(myProject, name, server, source, deploymentConfiguration);
    RunnerAndConfigurationSettings settings = new RunnerAndConfigurationSettings() {
      @Override
      public String getName() {
        return name;
      }

      @Override
      public DeployToServerRunConfiguration<?, D> getConfiguration() {
        return configuration;
      }
    };
    // Kept only in this in-memory list, so the project's run configurations never include it.
    myConfigurations.add(Map.entry(serverType, settings));
    return settings;
  }
}
