// Stand-in for the Java EE plug-in's PersistenceUnitMetadata of orm.xml mappings: only what this project calls.
package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.util.xml.DomElement;

public interface PersistenceUnitMetadata extends DomElement {
  PersistenceUnitDefaults getPersistenceUnitDefaults();
}
