// Stand-in for the Java EE plug-in's EntityBase of orm.xml mappings: only what this project calls.
package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.persistence.model.PersistentEntityBase;

public interface EntityBase extends PersistentObjectBase, PersistentEntityBase {
  default EntityListeners getEntityListeners() {
    return null;
  }
}
