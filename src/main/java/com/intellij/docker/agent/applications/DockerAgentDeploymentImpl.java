/*
 * Deploys by building a container runtime from the context's client and the stored config, and
 * reports the id of the container that runtime holds.
 */
package com.intellij.docker.agent.applications;

import com.intellij.docker.agent.DockerAgentContext;
import com.intellij.docker.agent.DockerAgentDeployment;
import com.intellij.docker.agent.DockerAgentDeploymentConfig;
import com.intellij.docker.agent.DockerAgentPathMapper;
import com.intellij.docker.remoteRunRuntime.RemoteDockerApplicationRuntime;
import com.intellij.remoteServer.util.ServerRuntimeException;

import org.jetbrains.annotations.NotNull;

/** A deployment made by the agent: its config and the path mapper it runs with. */
public class DockerAgentDeploymentImpl implements DockerAgentDeployment {
  private final DockerAgentContext myContext;
  private final DockerAgentDeploymentConfig myConfig;
  private final DockerAgentPathMapper myPathMapper;

  public DockerAgentDeploymentImpl(DockerAgentContext context, DockerAgentDeploymentConfig config, DockerAgentPathMapper pathMapper) {
    myContext = context;
    myConfig = config;
    myPathMapper = pathMapper;
  }

  @Override
  public @NotNull String deploy() throws ServerRuntimeException {
    // A ServerRuntimeException from createWithPullImage reaches the caller unchanged. The id
    // returned is the one the created runtime reports, not one taken from the config.
    return RemoteDockerApplicationRuntime.createWithPullImage(myContext.getClient(), myConfig).getContainerId();
  }
}
