// Stand-in for the Java EE plug-in's Enumerated: only what this project calls.
package com.intellij.javaee.model.xml.persistence.mapping;

public enum Enumerated {
  ORDINAL, STRING
}
