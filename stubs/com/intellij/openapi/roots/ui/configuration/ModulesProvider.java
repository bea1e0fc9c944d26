// Stand-in for the IDE platform's ModulesProvider: only what this project calls.
package com.intellij.openapi.roots.ui.configuration;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootModel;

public interface ModulesProvider {
  Module[] getModules();

  ModuleRootModel getRootModel(Module module);
}
