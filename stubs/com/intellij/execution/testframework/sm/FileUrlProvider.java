// Stand-in for the IDE platform's FileUrlProvider: only what this project calls.
package com.intellij.execution.testframework.sm;

import com.intellij.execution.Location;
import com.intellij.execution.testframework.sm.runner.SMTestLocator;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.List;

public class FileUrlProvider implements SMTestLocator {
  public static final FileUrlProvider INSTANCE = new FileUrlProvider();

  @Override
  public List<Location> getLocation(String protocol, String path, Project project, GlobalSearchScope scope) {
    return List.of();
  }
}
