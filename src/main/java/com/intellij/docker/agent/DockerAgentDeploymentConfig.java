package com.intellij.docker.agent;

import com.intellij.docker.agent.settings.DockerEnvVar;
import com.intellij.docker.agent.settings.DockerPortBinding;
import com.intellij.docker.agent.settings.DockerVolumeBinding;

/** What a deployment to the Docker engine builds and runs. */
public interface DockerAgentDeploymentConfig {
  /** The image to run; the first tag is the one used. */
  String[] getImageTags();

  /**
   * An empty array means no ports are published.
   */
  DockerPortBinding[] getPortBindings();

  /**
   * An empty array means no variables are set.
   */
  DockerEnvVar[] getEnvVars();

  String getWorkingDir();

  DockerVolumeBinding[] getVolumeBindings();

  /** The command, or null for the image's own. */
  String[] getCommand();

  /** The name of a {@link DockerAgentSourceType}. */
  String sourceType();

  /** Further "docker run" options. */
  String[] getCustomRunOptions();

  /** True when the container is only created, not started. */
  boolean isCreateContainerOnly();

  /** A configuration that gives nothing; implementations override what they set. */
  class Adapter implements DockerAgentDeploymentConfig {
    /**
     * Arrays are empty rather than null, so callers can loop without checks. Only the working
     * directory and the command default to null.
     */
    @Override public String[] getImageTags() { return new String[0]; }
    @Override public DockerPortBinding[] getPortBindings() { return new DockerPortBinding[0]; }
    @Override public DockerEnvVar[] getEnvVars() { return new DockerEnvVar[0]; }
    @Override public String getWorkingDir() { return null; }
    @Override public DockerVolumeBinding[] getVolumeBindings() { return new DockerVolumeBinding[0]; }
    @Override public String[] getCommand() { return null; }
    /**
     * The only source type there is.
     */
    @Override public String sourceType() { return DockerAgentSourceType.IMAGE.name(); }
    @Override public String[] getCustomRunOptions() { return new String[0]; }
    @Override public boolean isCreateContainerOnly() { return false; }
  }
}
