package com.intellij.docker.agent.applications;

import com.intellij.docker.agent.DockerAgentContext;
import com.intellij.docker.agent.DockerAgentDeployment;
import com.intellij.docker.agent.DockerAgentDeploymentConfig;
import com.intellij.docker.agent.DockerAgentPathMapper;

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
}
