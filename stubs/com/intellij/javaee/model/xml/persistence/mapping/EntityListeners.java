// Stand-in for the Java EE plug-in's EntityListeners of orm.xml mappings: only what this project calls.
package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.javaee.model.common.persistence.mapping.EntityListenerSet;
import com.intellij.util.xml.DomElement;

import java.util.List;

public interface EntityListeners extends DomElement, EntityListenerSet {
  @Override
  List<EntityListener> getEntityListeners();
}
