// Stand-in for the Java EE plug-in's common persistence MapKey: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.util.xml.GenericValue;

public interface MapKey {
  GenericValue<PersistentAttribute> getTargetAttribute();
}
