// Stand-in for the IDE platform's BeanProperty: only what this project calls.
package com.intellij.psi.impl.beanProperties;

import com.intellij.psi.PsiType;

public abstract class BeanProperty {
  public abstract PsiType getPropertyType();
}
