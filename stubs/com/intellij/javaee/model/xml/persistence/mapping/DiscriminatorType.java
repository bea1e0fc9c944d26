// Stand-in for the Java EE plug-in's DiscriminatorType of orm.xml mappings: only what this project calls.
package com.intellij.javaee.model.xml.persistence.mapping;

public enum DiscriminatorType {
  STRING, CHAR, INTEGER
}
