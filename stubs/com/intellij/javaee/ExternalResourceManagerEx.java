// Stand-in for the IDE platform's ExternalResourceManagerEx: only what this project calls.
package com.intellij.javaee;

import com.intellij.openapi.project.Project;

public abstract class ExternalResourceManagerEx extends ExternalResourceManager {
  private static final ExternalResourceManagerEx INSTANCE = new ExternalResourceManagerEx() {
  };

  public static ExternalResourceManagerEx getInstanceEx() {
    return INSTANCE;
  }

  /** The location the user mapped the URL to; none are mapped under this stand-in. */
  public String getUserResource(Project project, String url, String version) {
    return null;
  }
}
