// Stand-in for the IDE platform's GenericValue: only what this project calls.
package com.intellij.util.xml;

public interface GenericValue<T> {
  T getValue();

  default String getStringValue() {
    T value = getValue();
    return value == null ? null : value.toString();
  }
}
