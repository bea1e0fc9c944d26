package com.intellij.jsf.utils;

import com.intellij.openapi.module.Module;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.search.GlobalSearchScope;

/**
 * JSF questions about a module.
 */
public final class JsfCommonUtils {
  private static final String[] FACES_CONTEXT_CLASSES = {"javax.faces.context.FacesContext", "jakarta.faces.context.FacesContext"};

  private JsfCommonUtils() {
  }

  /** Whether JSF flows (JSF 2.2 and later: the FlowDefinition annotation under javax or jakarta) can be found from the module. */
  public static boolean isFlowSupported(Module module) {
    if (module == null || module.isDisposed()) return false;
    GlobalSearchScope scope = module.getModuleWithDependenciesAndLibrariesScope(false);
    JavaPsiFacade facade = JavaPsiFacade.getInstance(module.getProject());
    for (String name : com.intellij.jsf.constants.JsfAnnotationsConstants.FLOW_DEFINITION.all()) {
      if (facade.findClass(name, scope) != null) return true;
    }
    return false;
  }

  /** Whether JSF's API (FacesContext under javax or jakarta) can be found from the module. */
  public static boolean isJsfSupported(Module module) {
    if (module == null || module.isDisposed()) return false;
    GlobalSearchScope scope = module.getModuleWithDependenciesAndLibrariesScope(false);
    JavaPsiFacade facade = JavaPsiFacade.getInstance(module.getProject());
    for (String name : FACES_CONTEXT_CLASSES) {
      if (facade.findClass(name, scope) != null) return true;
    }
    return false;
  }
}
