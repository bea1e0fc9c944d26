// Stand-in for the IDE platform's WebResourcesPathsConfiguration: only what this project calls.
package com.intellij.webcore.resourceRoots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.Collections;

public class WebResourcesPathsConfiguration {
  /** The project's resource-root settings, when the project has them as a service. */
  public static WebResourcesPathsConfiguration getInstance(Project project) {
    return project.getService(WebResourcesPathsConfiguration.class);
  }

  /** The folders marked as resource roots; none here. */
  public Collection<VirtualFile> getResourceDirectories() {
    return Collections.emptyList();
  }
}
