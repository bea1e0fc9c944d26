// Stand-in for the Spring plug-in's SpringBeanEffectiveTypeProvider (adds types a bean has beyond its class): only
// what this project calls.
package com.intellij.spring.model;

import com.intellij.psi.PsiType;
import com.intellij.util.Processor;

public abstract class SpringBeanEffectiveTypeProvider {
  /** Feeds the bean's extra types to the processor; false when it asked to stop. */
  public abstract boolean processEffectiveTypes(CommonSpringBean bean, Processor<PsiType> processor);
}
