// Stand-in for the IDE platform's DomElementAnnotationsManager: only what this project calls.
package com.intellij.util.xml.highlighting;

import com.intellij.openapi.project.Project;

public class DomElementAnnotationsManager {
  public static DomElementAnnotationsManager getInstance(Project project) {
    // A new instance on each call here, unlike the platform, which returns the project's service.
    return new DomElementAnnotationsManager();
  }

  /** Drops the problems found so far; none are kept here. */
  public void dropAnnotationsCache() {
  }
}
