// Stand-in for the IDE platform's GenericAttributeValue: only what this project calls.
package com.intellij.util.xml;

public interface GenericAttributeValue<T> extends GenericValue<T>, DomElement {

  default void setStringValue(String value) {
  }
}
