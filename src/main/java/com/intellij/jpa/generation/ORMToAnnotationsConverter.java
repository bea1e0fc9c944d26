package com.intellij.jpa.generation;

import com.intellij.openapi.module.Module;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.search.GlobalSearchScope;

/**
 * Helpers for turning orm.xml mappings into annotated classes.
 */
public final class ORMToAnnotationsConverter {
  private ORMToAnnotationsConverter() {
  }

  /**
   * Whether the JPA API (javax or jakarta) resolves in the module, so that generated annotations
   * resolve; no library is added here.
   */
  public static boolean ensureJpaApiLibraryExists(final Module module) {
    final JavaPsiFacade facade = JavaPsiFacade.getInstance(module.getProject());
    final GlobalSearchScope scope = GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module);
    return facade.findClass("javax.persistence.Entity", scope) != null || facade.findClass("jakarta.persistence.Entity", scope) != null;
  }
}
