// Stand-in for the Java EE plug-in's AttributeWithColumn of orm.xml mappings (an attribute with a column tag): only what this project calls.
package com.intellij.javaee.model.xml.persistence.mapping;

public interface AttributeWithColumn extends AttributeBase, com.intellij.javaee.model.common.persistence.mapping.AttributeWithColumn {
  default Column getColumn() { return null; }
}
