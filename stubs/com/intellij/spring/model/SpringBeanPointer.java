// Stand-in for the Spring plug-in's SpringBeanPointer: only what this project calls.
package com.intellij.spring.model;

import com.intellij.psi.PsiClass;

public interface SpringBeanPointer<T extends CommonSpringBean> {
  T getSpringBean();

  default String getName() {
    return null;
  }

  default boolean isValid() {
    return true;
  }

  default PsiClass getBeanClass() {
    return null;
  }
}
