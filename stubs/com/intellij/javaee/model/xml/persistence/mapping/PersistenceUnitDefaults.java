// Stand-in for the Java EE plug-in's PersistenceUnitDefaults of orm.xml mappings: only what this project calls.
package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.util.xml.DomElement;

public interface PersistenceUnitDefaults extends DomElement {
  EntityListeners getEntityListeners();

  default com.intellij.util.xml.GenericValue<AccessType> getAccess() {
    return () -> null;
  }

  default com.intellij.util.xml.GenericValue<String> getCatalog() {
    return () -> null;
  }

  default com.intellij.util.xml.GenericValue<String> getSchema() {
    return () -> null;
  }
}
