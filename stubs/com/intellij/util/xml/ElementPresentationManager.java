// Stand-in for the IDE platform's ElementPresentationManager: only what this project calls.
package com.intellij.util.xml;

import java.util.Collection;

public final class ElementPresentationManager {
  private ElementPresentationManager() {
  }

  /** The first element whose name (a string, or the string of a value) is the name; null when none is. */
  public static <T> T findByName(Collection<T> elements, String name) {
    for (T element : elements) {
      if (name.equals(getElementName(element))) return element;
    }
    return null;
  }

  /** The kind of the object, for tooltips: the simple name of its class, or of its first interface for an anonymous one. */
  public static String getTypeNameForObject(Object element) {
    Class<?> aClass = element.getClass();
    if (aClass.getSimpleName().isEmpty() && aClass.getInterfaces().length > 0) return aClass.getInterfaces()[0].getSimpleName();
    return aClass.getSimpleName();
  }

  public static String getElementName(Object element) {
    try {
      Object name = element.getClass().getMethod("getName").invoke(element);
      return name instanceof GenericValue<?> value ? value.getStringValue() : name == null ? null : name.toString();
    }
    catch (ReflectiveOperationException e) {
      return null;
    }
  }
}
