// Stand-in for the Java EE plug-in's AttributeBase of orm.xml mappings: only what this project calls.
package com.intellij.javaee.model.xml.persistence.mapping;

public interface AttributeBase extends com.intellij.javaee.model.common.persistence.mapping.AttributeBase, com.intellij.util.xml.DomElement,
                                       com.intellij.persistence.model.PersistentAttribute {
  @Override
  default com.intellij.util.xml.GenericAttributeValue<String> getName() {
    return null;
  }

  @Override
  default com.intellij.openapi.module.Module getModule() {
    return com.intellij.util.xml.DomElement.super.getModule();
  }
}
