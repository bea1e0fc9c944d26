// Stand-in for the Java EE plug-in's Inheritance (the inheritance tag of orm.xml): only what this project calls.
package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.util.xml.GenericAttributeValue;

public interface Inheritance {
  GenericAttributeValue<InheritanceType> getStrategy();
}
