package com.intellij.javaee.appServers.run.configuration;

/**
 * A server model whose server takes its artifacts only when it starts, so nothing is deployed to it while it runs.
 */
public interface DeploysArtifactsOnStartupOnly {
  /** Whether changed resources can still be copied into the artifacts the running server uses. */
  boolean isResourcesReloadingSupported();
}
