// Stand-in for the Java EE plug-in's common persistence EntityListenerBinding: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

import com.intellij.persistence.model.PersistentEntityBase;

public interface EntityListenerBinding {
  String getEntityBaseClassName();

  PersistentEntityBase getTargetObject();

  void delete();
}
