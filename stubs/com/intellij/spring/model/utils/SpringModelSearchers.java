// Stand-in for the Spring plug-in's SpringModelSearchers: only what this project calls.
package com.intellij.spring.model.utils;

import com.intellij.psi.PsiClass;
import com.intellij.spring.contexts.model.SpringModel;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.SpringModelSearchParameters;

import java.util.ArrayList;
import java.util.List;

public final class SpringModelSearchers {
  private SpringModelSearchers() {
  }

  /** The model's beans whose class is the searched class or has it among its supers. */
  public static List<SpringBeanPointer<?>> findBeans(SpringModel model, SpringModelSearchParameters parameters) {
    return findBeans(model.getAllCommonBeans(), parameters);
  }

  /** Whether the model has a bean of the class or a class below it. */
  public static boolean doesBeanExist(com.intellij.spring.CommonSpringModel model, PsiClass psiClass) {
    return !findBeans(model, SpringModelSearchParameters.byClass(psiClass).withInheritors()).isEmpty();
  }

  public static List<SpringBeanPointer<?>> findBeans(com.intellij.spring.CommonSpringModel model, SpringModelSearchParameters parameters) {
    return findBeans(model.getAllCommonBeans(), parameters);
  }

  private static List<SpringBeanPointer<?>> findBeans(java.util.Collection<SpringBeanPointer<?>> beans, SpringModelSearchParameters parameters) {
    List<SpringBeanPointer<?>> result = new ArrayList<>();
    for (SpringBeanPointer<?> pointer : beans) {
      if (isOrInherits(pointer.getBeanClass(), parameters.getSearchClass())) result.add(pointer);
    }
    return result;
  }

  private static boolean isOrInherits(PsiClass aClass, PsiClass base) {
    if (aClass == null || base == null) return false;
    if (aClass == base) return true;
    for (PsiClass superClass : aClass.getSupers()) {
      if (isOrInherits(superClass, base)) return true;
    }
    return false;
  }
}
