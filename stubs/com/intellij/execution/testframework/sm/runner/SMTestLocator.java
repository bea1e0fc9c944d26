// Stand-in for the IDE platform's SMTestLocator: only what this project calls.
package com.intellij.execution.testframework.sm.runner;

import com.intellij.execution.Location;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.List;

public interface SMTestLocator {
  List<Location> getLocation(String protocol, String path, Project project, GlobalSearchScope scope);
}
