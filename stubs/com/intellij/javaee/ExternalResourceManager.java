// Stand-in for the IDE platform's ExternalResourceManager (URLs of schemas and tag libraries mapped to files): only what this project calls.
package com.intellij.javaee;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SimpleModificationTracker;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ExternalResourceManager extends SimpleModificationTracker {
  private final Map<String, String> myResources = new ConcurrentHashMap<>();

  public static ExternalResourceManager getInstance() {
    return ExternalResourceManagerEx.getInstanceEx();
  }

  /** Maps the URL to a location. */
  public void addResource(String url, String location) {
    myResources.put(url, location);
  }

  /** The mapped URLs. */
  public String[] getResourceUrls(FileType fileType, boolean includeStandard) {
    // Both arguments are ignored and every mapped URL is returned, unlike the platform, which
    // filters by file type and adds the standard resources only when asked.
    return myResources.keySet().toArray(new String[0]);
  }

  /** The location the URL is mapped to, or the URL itself when it is not mapped. */
  public String getResourceLocation(String url, Project project) {
    // The project is ignored, so only mappings added through addResource count.
    return myResources.getOrDefault(url, url);
  }
}
