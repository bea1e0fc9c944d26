// Stand-in for the Java EE plug-in's JoinColumn (a join-column tag of orm.xml): only what this project calls.
package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

public interface JoinColumn extends DomElement {
  GenericAttributeValue<String> getName();

  GenericAttributeValue<String> getReferencedColumnName();

  GenericAttributeValue<String> getTable();

  GenericAttributeValue<Boolean> getNullable();
}
