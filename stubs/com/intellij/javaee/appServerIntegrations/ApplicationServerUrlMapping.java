// Stand-in for the Java EE plug-in's ApplicationServerUrlMapping: a URL provider that can also map URLs back to sources.
package com.intellij.javaee.appServerIntegrations;

import com.intellij.javaee.appServers.run.configuration.CommonStrategy;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Url;

public abstract class ApplicationServerUrlMapping implements AppServerDeployedFileUrlProvider {
  public String getUrlForDeployedFile(J2EEServerInstance instance, com.intellij.javaee.deployment.DeploymentModel deployment, com.intellij.javaee.facet.JavaeeFacet<?> facet, String path) {
    return getUrlForDeployedFile(instance, deployment, path);
  }

  public abstract VirtualFile findSourceFile(J2EEServerInstance serverInstance, CommonStrategy strategy, Url url);
}
