// Stand-in for the Java EE plug-in's JoinTable (the join-table tag of orm.xml): only what this project calls.
package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

public interface JoinTable extends DomElement {
  GenericAttributeValue<String> getName();

  GenericAttributeValue<String> getCatalog();

  GenericAttributeValue<String> getSchema();

  JoinColumn addJoinColumn();

  JoinColumn addInverseJoinColumn();
}
