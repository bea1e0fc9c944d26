// Stand-in for the Java EE plug-in's Table (the table tag of orm.xml): only what this project calls.
package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.util.xml.GenericAttributeValue;

public interface Table {
  GenericAttributeValue<String> getTableName();

  GenericAttributeValue<String> getCatalog();

  GenericAttributeValue<String> getSchema();
}
