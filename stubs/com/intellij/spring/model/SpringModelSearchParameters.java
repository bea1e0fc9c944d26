// Stand-in for the Spring plug-in's SpringModelSearchParameters: only what this project calls.
package com.intellij.spring.model;

import com.intellij.psi.PsiClass;

public class SpringModelSearchParameters {
  private final PsiClass mySearchClass;

  private SpringModelSearchParameters(PsiClass searchClass) {
    mySearchClass = searchClass;
  }

  /** The beans of the class or of a class below it. */
  public static SpringModelSearchParameters byClass(PsiClass psiClass) {
    return new SpringModelSearchParameters(psiClass);
  }

  public PsiClass getSearchClass() {
    return mySearchClass;
  }
}
