// Stand-in for the Java EE plug-in's DeploymentManagerEx: only what this project calls; a project service, and with none no facet is deployed.
package com.intellij.javaee.appServers.ex.openapi.ex;

import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.openapi.project.Project;

public class DeploymentManagerEx {
  private static final DeploymentManagerEx NONE = new DeploymentManagerEx();

  public static DeploymentManagerEx getInstanceEx(Project project) {
    DeploymentManagerEx manager = project.getService(DeploymentManagerEx.class);
    return manager != null ? manager : NONE;
  }

  /** The deployment of the facet in the run configuration, or null. */
  public DeploymentModel getModelForFacet(CommonModel model, JavaeeFacet<?> facet) {
    // This always gives null in this stub, so no facet is ever found deployed.
    return null;
  }
}
