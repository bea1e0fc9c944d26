// Stand-in for the IDE platform's GenericDomValue: only what this project calls.
package com.intellij.util.xml;

public interface GenericDomValue<T> extends DomElement, GenericValue<T> {
  @Override
  T getValue();

  /** The text of the value as written. */
  default String getStringValue() {
    T value = getValue();
    return value == null ? null : value.toString();
  }

  /**
   * Does nothing in this stub; the platform's writes the tag's text.
   */
  default void setStringValue(String value) {
  }

  default void setValue(T value) {
  }
}
