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

  /** The same search; the stand-in's class search takes classes below the class in any case. */
  public SpringModelSearchParameters withInheritors() {
    return this;
  }

  public PsiClass getSearchClass() {
    return mySearchClass;
  }
}
