// Stand-in for the Java EE plug-in's NamedQuery (the named-query tag of orm.xml): only what this project calls.
package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.persistence.model.PersistenceQuery;
import com.intellij.util.xml.DomElement;

public interface NamedQuery extends DomElement, PersistenceQuery, com.intellij.javaee.model.common.persistence.mapping.NamedQuery {
  @Override
  default com.intellij.openapi.module.Module getModule() {
    return DomElement.super.getModule();
  }

  @Override
  com.intellij.util.xml.GenericAttributeValue<String> getName();

  @Override
  com.intellij.util.xml.GenericDomValue<String> getQuery();
}
