// Stand-in for the IDE platform's ExternalResourceManager (URLs of schemas and tag libraries mapped to files): only what this project calls.
package com.intellij.javaee;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SimpleModificationTracker;

public abstract class ExternalResourceManager extends SimpleModificationTracker {
  public static ExternalResourceManager getInstance() {
    return ExternalResourceManagerEx.getInstanceEx();
  }

  /** The mapped URLs; none are mapped under this stand-in. */
  public String[] getResourceUrls(FileType fileType, boolean includeStandard) {
    return new String[0];
  }

  public String getResourceLocation(String url, Project project) {
    return null;
  }
}
