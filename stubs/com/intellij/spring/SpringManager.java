// Stand-in for the Spring plug-in's SpringManager: only what this project calls.
package com.intellij.spring;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

public class SpringManager {
  private static final SpringManager INSTANCE = new SpringManager();

  public static SpringManager getInstance(Project project) {
    return INSTANCE;
  }

  /** What the module's Spring models built of the given files depend on: the files themselves. */
  public Object[] getModelsDependencies(Module module, Object... dependencies) {
    return dependencies;
  }
}
