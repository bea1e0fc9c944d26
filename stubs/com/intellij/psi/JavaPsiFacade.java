// Stand-in for the IDE platform's JavaPsiFacade: only what this project calls; no class is indexed here.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

public class JavaPsiFacade {
  public static JavaPsiFacade getInstance(Project project) {
    JavaPsiFacade service = project.getService(JavaPsiFacade.class);
    return service != null ? service : new JavaPsiFacade();
  }

  public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) { return null; }
}
