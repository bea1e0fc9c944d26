// Stand-in for the IDE platform's PropertyKind: only what this project calls.
package com.intellij.lang.java.beans;

public enum PropertyKind {
  GETTER("get"), BOOLEAN_GETTER("is"), SETTER("set");

  public final String prefix;

  PropertyKind(String prefix) {
    this.prefix = prefix;
  }
}
