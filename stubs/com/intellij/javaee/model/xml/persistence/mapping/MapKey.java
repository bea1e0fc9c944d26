// Stand-in for the Java EE plug-in's MapKey (the map-key tag of orm.xml): only what this project calls.
package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

public interface MapKey extends DomElement {
  GenericAttributeValue<String> getName();
}
