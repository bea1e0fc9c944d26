// Stand-in for the Spring Security plug-in's Http (the http element, a filter chain bean): only what this project
// calls.
package com.intellij.spring.security.model.xml;

import com.intellij.spring.model.CommonSpringBean;
import com.intellij.util.xml.DomElement;

import java.util.List;

public interface Http extends DomElement, CommonSpringBean {
  @Override
  default com.intellij.openapi.module.Module getModule() {
    return DomElement.super.getModule();
  }

  default List<FormLogin> getFormLogins() {
    return List.of();
  }

  default List<Logout> getLogouts() {
    return List.of();
  }
}
