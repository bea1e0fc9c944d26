// Stand-in for the Java EE plug-in's FetchType: only what this project calls.
package com.intellij.javaee.model.xml.persistence.mapping;

public enum FetchType {
  LAZY, EAGER;

  public String getDisplayName() {
    return name();
  }
}
