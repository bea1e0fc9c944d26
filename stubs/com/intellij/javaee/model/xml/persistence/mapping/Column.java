// Stand-in for the Java EE plug-in's Column (the column tag of orm.xml): only what this project calls.
package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

public interface Column extends DomElement {
  GenericAttributeValue<String> getName();

  GenericAttributeValue<String> getTable();

  GenericAttributeValue<Boolean> getNullable();

  GenericAttributeValue<Integer> getLength();

  GenericAttributeValue<Integer> getPrecision();

  GenericAttributeValue<Integer> getScale();
}
