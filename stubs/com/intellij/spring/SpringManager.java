// Stand-in for the Spring plug-in's SpringManager: only what this project calls.
package com.intellij.spring;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

public class SpringManager {
  private static final SpringManager INSTANCE = new SpringManager();

  public static SpringManager getInstance(Project project) {
    SpringManager service = project == null ? null : project.getService(SpringManager.class);
    return service != null ? service : INSTANCE;
  }

  /** The Spring model that the given file belongs to; the stand-in knows none. */
  public CommonSpringModel getSpringModelByFile(com.intellij.psi.PsiFile file) {
    return null;
  }

  /** The Spring model of all the module's contexts; the stand-in has no beans unless the host gives a manager. */
  public com.intellij.spring.contexts.model.SpringModel getCombinedModel(Module module) {
    return new com.intellij.spring.contexts.model.SpringModel() {};
  }

  /** The Spring models of the module's contexts; the stand-in has none unless the host gives a manager. */
  public java.util.Set<com.intellij.spring.contexts.model.SpringModel> getAllModels(Module module) {
    return java.util.Set.of();
  }

  /** What the module's Spring models built of the given files depend on: the files themselves. */
  public Object[] getModelsDependencies(Module module, Object... dependencies) {
    return dependencies;
  }
}
