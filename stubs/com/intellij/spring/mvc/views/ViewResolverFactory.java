// Stand-in for the Spring MVC plug-in's ViewResolverFactory (makes the view resolvers of a resolver bean): only what
// this project calls.
package com.intellij.spring.mvc.views;

import com.intellij.psi.PsiClass;
import com.intellij.spring.CommonSpringModel;
import com.intellij.spring.model.CommonSpringBean;

import java.util.Set;

public abstract class ViewResolverFactory {
  /** Whether the factory handles beans of the class. */
  protected abstract boolean isMine(CommonSpringBean bean, PsiClass beanClass);

  /** The class of the beans the factory handles, null when it decides by isMine. */
  public abstract String getBeanClass();

  public abstract Set<ViewResolver> createViewResolvers(CommonSpringBean bean, CommonSpringModel model);
}
