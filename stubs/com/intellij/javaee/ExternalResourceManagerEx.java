// Stand-in for the IDE platform's ExternalResourceManagerEx: only what this project calls.
package com.intellij.javaee;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ExternalResourceManagerEx extends ExternalResourceManager {
  private static final ExternalResourceManagerEx INSTANCE = new ExternalResourceManagerEx() {
  };

  private final Set<String> myIgnoredResources = ConcurrentHashMap.newKeySet();

  public static ExternalResourceManagerEx getInstanceEx() {
    return INSTANCE;
  }

  /** The location the user mapped the URL to; none are mapped under this stand-in. */
  public String getUserResource(Project project, String url, String version) {
    return null;
  }

  public void addIgnoredResources(List<String> urls, Disposable disposable) {
    // The disposable is ignored, so ignored URLs stay ignored for good, unlike the platform, which
    // drops them when it is disposed.
    myIgnoredResources.addAll(urls);
  }

  public long getModificationCount(Project project) {
    // This is always 0, unlike the platform, whose count grows when the resource mappings change.
    return 0;
  }

  public boolean isIgnoredResource(String url) {
    return myIgnoredResources.contains(url);
  }
}
