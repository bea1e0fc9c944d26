package com.intellij.micronaut;

import com.intellij.openapi.module.Module;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.search.GlobalSearchScope;

/** Questions about the Micronaut libraries a module uses. */
public final class MicronautUtils {
  private MicronautUtils() {
  }

  /** True when the Micronaut cache annotations are on the module's classpath. */
  public static boolean hasMicronautCache(Module module) {
    // Looks the class up by name in the module, its dependencies and libraries, so any of them
    // that declares it counts.
    return JavaPsiFacade.getInstance(module.getProject()).findClass("io.micronaut.cache.annotation.Cacheable", GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module)) != null;
  }
}
