// Stand-in for the Java EE plug-in's InheritanceType: only what this project calls.
package com.intellij.javaee.model.xml.persistence.mapping;

public enum InheritanceType {
  SINGLE_TABLE, JOINED, TABLE_PER_CLASS
}
