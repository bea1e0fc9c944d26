// Stand-in for the Java EE plug-in's LifecycleCallback of orm.xml mappings: only what this project calls.
package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

public interface LifecycleCallback extends DomElement, CommonModelElement {
  @Override
  default com.intellij.openapi.module.Module getModule() {
    return DomElement.super.getModule();
  }

  GenericAttributeValue<String> getMethodName();
}
