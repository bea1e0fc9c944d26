// Stand-in for the IDE platform's ModuleManager: only what this project calls; the modules of a project are its
// service's.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

import java.util.List;

public class ModuleManager {
  private final List<Module> myModules;

  public ModuleManager(List<Module> modules) { myModules = modules; }

  public static ModuleManager getInstance(Project project) {
    ModuleManager service = project.getService(ModuleManager.class);
    return service != null ? service : new ModuleManager(List.of());
  }

  public Module findModuleByName(String name) {
    for (Module module : myModules) {
      if (name.equals(module.getName())) return module;
    }
    return null;
  }

  public Module[] getModules() { return myModules.toArray(new Module[0]); }
}
