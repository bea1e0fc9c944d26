/*
 * Registers Docker engines as a remote server type and connects to them. createConnector first
 * resolves the engine URL, either from the configuration or through docker-machine when a machine
 * is named. It then connects a DockerEngineAgent and collects the agent's errors. Only when the
 * agent reports it is connected does it build a runtime instance, hook engine events to that
 * instance's modification tracker and install the agent as the active runtimes manager, all before
 * reporting the connection. A new deployment configuration starts empty.
 */
package com.intellij.docker;

import com.intellij.docker.agent.DockerAgent;
import com.intellij.docker.agent.DockerAgentConfig;
import com.intellij.docker.agent.DockerEngineAgent;
import com.intellij.docker.agent.cli.communicator.DockerCliFacade;
import com.intellij.docker.machine.DockerMachine;
import com.intellij.docker.machine.DockerMachineException;
import com.intellij.docker.runtimes.DockerRuntimeContext;
import com.intellij.docker.runtimes.DockerRuntimesCache;
import com.intellij.docker.runtimes.DockerRuntimesManagerService;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.ServerType;
import com.intellij.remoteServer.configuration.deployment.DeploymentConfigurator;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.agent.util.CloudAgentErrorHandler;
import com.intellij.remoteServer.agent.util.CloudAgentLogger;
import com.intellij.remoteServer.runtime.ServerConnector;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The kind of server that is a Docker engine; its deployments run containers. */
public final class DockerCloudType extends ServerType<DockerCloudConfiguration> {
  private DockerCloudType() {
    super("docker");
  }

  /** The one the host made of plugin.xml's registration. */
  public static @NotNull DockerCloudType getInstance() {
    // Looks the instance up among the registered server types, since the constructor is private.
    return EP_NAME.findExtension(DockerCloudType.class);
  }

  /** The settings editor of a Docker server. */
  public @NotNull DockerCloudConfigurable createServerConfigurable(@NotNull DockerCloudConfiguration configuration) {
    return new DockerCloudConfigurable(configuration);
  }

  /**
   * Connects an agent to the engine the configuration names (its URL, or the URL its docker-machine gives); the
   * connection's runtime instance lists the engine's runtimes, counts the engine's events as changes, and its agent
   * becomes the active runtimes manager's.
   */
  @Override
  public @NotNull ServerConnector<DockerDeploymentConfiguration> createConnector(@NotNull DockerCloudConfiguration configuration) {
    return new ServerConnector<>() {
      @Override
      public void connect(ConnectionCallback<DockerDeploymentConfiguration> callback) {
        String apiUrl;
        try {
          // A named machine wins over the stored API URL; its URL comes from the docker-machine
          // tool at the path kept in the Docker settings.
          apiUrl = configuration.getMachine() == null ? configuration.getApiUrl()
                   : DockerMachine.getDockerMachine(DockerSettings.getInstance().getDockerMachinePath())
                     .getDockerConnectionInfo(configuration.getMachine()).getApiUrl();
        }
        catch (DockerMachineException e) {
          callback.errorOccurred(e.getMessage());
          // A machine that cannot be read ends the attempt with its message, and no agent is made.
          return;
        }
        List<String> errors = new ArrayList<>();
        DockerAgent agent = new DockerEngineAgent();
        DockerAgentConfig agentConfig = () -> apiUrl;
        // The error handler only gathers messages; success is judged by isConnected after the
        // call.
        agent.connect(agentConfig, new DockerCliFacade() { }, new CloudAgentLogger() { }, new CloudAgentErrorHandler() {
          @Override
          public void onError(String message) {
            errors.add(message);
          }
        });
        if (!agent.isConnected()) {
          // The gathered messages, one per line, become the failure text; with none it is empty.
          callback.errorOccurred(String.join("\n", errors));
          return;
        }
        DockerServerRuntimeInstance instance = new DockerServerRuntimeInstance(agent, new DockerRuntimesCache(new DockerRuntimeContext(configuration)));
        // Each engine event bumps the instance's modification count, so whoever watches that
        // tracker sees a change.
        agent.attachEventListener(event -> instance.getModificationTracker().incModificationCount());
        // The manager is replaced before connected is called, so the callback already finds this
        // agent active.
        DockerRuntimesManagerService.getInstance().setActiveManager(new DockerRuntimesManagerService.DockerRuntimesManager(agent));
        callback.connected(instance);
      }
    };
  }

  public @NotNull DeploymentConfigurator<DockerDeploymentConfiguration, DockerCloudConfiguration> createDeploymentConfigurator(Project project) {
    return new DeploymentConfigurator<>() {
      @Override
      public DockerDeploymentConfiguration createDefaultConfiguration(DeploymentSource source) {
        return new DockerDeploymentConfiguration();
      }
    };
  }
}
