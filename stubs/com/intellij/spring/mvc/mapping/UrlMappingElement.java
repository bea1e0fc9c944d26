// Stand-in for the Spring MVC plug-in's UrlMappingElement (a URL a Spring MVC application serves): only what this
// project calls.
package com.intellij.spring.mvc.mapping;

import com.intellij.microservices.url.UrlPath;
import com.intellij.pom.PomNamedTarget;
import com.intellij.psi.PsiElement;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.mvc.jam.RequestMethod;

public interface UrlMappingElement {
  String getPresentation();

  RequestMethod[] getMethod();

  @Deprecated
  String getURL();

  UrlPath getUrlPath();

  PomNamedTarget getPomTarget();

  PsiElement getNavigationTarget();

  PsiElement getDocumentationPsiElement();

  boolean isDefinedInBean(SpringBeanPointer<? extends CommonSpringBean> controllerSpringBeanPointer);
}
