// Stand-in for the IDE platform's DomUtil: only what this project calls.
package com.intellij.util.xml;

public final class DomUtil {
  private DomUtil() {
  }

  public static <T extends DomElement> T getParentOfType(DomElement element, Class<T> requiredClass, boolean strict) {
    return element == null ? null : element.getParentOfType(requiredClass, strict);
  }

  public static <T> T getValue(GenericDomValue<T> value) {
    return value == null ? null : value.getValue();
  }
}
