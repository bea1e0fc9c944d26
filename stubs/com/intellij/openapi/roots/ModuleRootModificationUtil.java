// Stand-in for the IDE platform's ModuleRootModificationUtil: only what this project calls; no module roots change here.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.libraries.Library;

public final class ModuleRootModificationUtil {
  private ModuleRootModificationUtil() {
  }

  public static void addDependency(Module module, Library library) {
  }
}
