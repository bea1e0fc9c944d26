package com.intellij.javaee.oss.jboss.server;

import com.intellij.javaee.deployment.DeploymentMethod;

/**
 * The ways an artifact is deployed to JBoss: through the staging folder, or natively by the management client.
 */
public final class JBossDeploymentProvider {
  /**
   * Shared constants; callers compare against these instances.
   */
  public static final DeploymentMethod STAGING = new DeploymentMethod("Staging");
  public static final DeploymentMethod NATIVE = new DeploymentMethod("Native");

  /**
   * Private constructor; the class only holds the two methods.
   */
  private JBossDeploymentProvider() {
  }
}
