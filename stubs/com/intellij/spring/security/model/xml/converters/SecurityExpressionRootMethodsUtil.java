// Stand-in for the Spring Security plug-in's SecurityExpressionRootMethodsUtil: only what this project calls.
package com.intellij.spring.security.model.xml.converters;

import com.intellij.openapi.module.Module;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class SecurityExpressionRootMethodsUtil {
  private SecurityExpressionRootMethodsUtil() {
  }

  public static String getDefaultRootClassName() {
    return "org.springframework.security.access.expression.SecurityExpressionRoot";
  }

  /** The methods of the root class as the module sees it, none when the class is not there. */
  public static Set<PsiMethod> getExpressionRootMethods(Module module, String rootClassName) {
    PsiClass rootClass = JavaPsiFacade.getInstance(module.getProject())
      .findClass(rootClassName, GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module));
    return rootClass == null ? Set.of() : new LinkedHashSet<>(List.of(rootClass.getAllMethods()));
  }
}
