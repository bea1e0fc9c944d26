package com.intellij.jpa.engine;

import com.intellij.openapi.module.Module;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.Nullable;

/**
 * The JPA console's engine: it runs queries on a module's persistence units in a process of their own.
 */
public final class JpaEngine extends JpaEngineBase {
  private JpaEngine() {
  }

  /** Whether the module can run the console: the JPA API (javax or jakarta) is on its runtime class path. */
  public static boolean isAvailable(@Nullable Module module) {
    // A disposed module cannot run the console.
    if (module == null || module.isDisposed()) return false;
    final JavaPsiFacade facade = JavaPsiFacade.getInstance(module.getProject());
    // Test dependencies are left out of the scope.
    final GlobalSearchScope scope = GlobalSearchScope.moduleRuntimeScope(module, false);
    return facade.findClass("javax.persistence.EntityManager", scope) != null || facade.findClass("jakarta.persistence.EntityManager", scope) != null;
  }
}
