// Stand-in for the IDE platform's Key: only what this project calls.
package com.intellij.openapi.util;

public class Key<T> {
  private final String myName;

  public Key(String name) {
    myName = name;
  }

  public static <T> Key<T> create(String name) {
    return new Key<>(name);
  }

  @Override
  public String toString() {
    return myName;
  }
}
