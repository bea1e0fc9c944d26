// Stand-in for the Spring plug-in's DomSpringBean: only what this project calls.
package com.intellij.spring.model.xml;

import com.intellij.spring.model.CommonSpringBean;
import com.intellij.util.xml.DomElement;

public interface DomSpringBean extends DomElement, CommonSpringBean {
  @Override
  default com.intellij.openapi.module.Module getModule() {
    return DomElement.super.getModule();
  }

}
