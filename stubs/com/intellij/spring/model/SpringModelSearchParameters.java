// Stand-in for the Spring plug-in's SpringModelSearchParameters: only what this project calls.
package com.intellij.spring.model;

import com.intellij.psi.PsiClass;

public class SpringModelSearchParameters {
  private final PsiClass mySearchClass;

  private SpringModelSearchParameters(PsiClass searchClass) {
    mySearchClass = searchClass;
  }

  /** The beans of the class or of a class below it. */
  public static BeanClass byClass(PsiClass psiClass) {
    return new BeanClass(psiClass);
  }

  public PsiClass getSearchClass() {
    return mySearchClass;
  }

  /** A search for beans by their class. */
  public static final class BeanClass extends SpringModelSearchParameters {
    private BeanClass(PsiClass searchClass) {
      super(searchClass);
    }

    /** The same search; the stand-in's class search takes classes below the class in any case. */
    public BeanClass withInheritors() {
      return this;
    }
  }
}
