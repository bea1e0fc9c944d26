// Stand-in for the IDE platform's JavaPsiFacade: the project's Java classes, none unless the host gives a facade.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

public abstract class JavaPsiFacade {
  private static final JavaPsiFacade EMPTY = new JavaPsiFacade() {};

  public static JavaPsiFacade getInstance(Project project) {
    JavaPsiFacade facade = project == null ? null : project.getService(JavaPsiFacade.class);
    return facade != null ? facade : EMPTY;
  }

  public static PsiElementFactory getElementFactory(Project project) {
    return getInstance(project).getElementFactory();
  }

  public PsiElementFactory getElementFactory() {
    return new PsiElementFactory() {};
  }

  /**
   * Always null in this stub; the platform searches the scope for the class.
   */
  public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) {
    return null;
  }

  public PsiClass[] findClasses(String qualifiedName, GlobalSearchScope scope) {
    PsiClass aClass = findClass(qualifiedName, scope);
    return aClass == null ? PsiClass.EMPTY_ARRAY : new PsiClass[]{aClass};
  }

  /** Whether the element is in the package; no package is known here. */
  public boolean isInPackage(PsiElement element, PsiPackage aPackage) {
    return false;
  }

  public PsiPackage findPackage(String qualifiedName) {
    return null;
  }
}
