// Stand-in for the IDE platform's DomUtil: only what this project calls.
package com.intellij.util.xml;

public final class DomUtil {
  private DomUtil() {
  }

  /** Whether the element is written in the XML (has a tag or attribute of its own). */
  /** The children written in the XML, read from the element's getters of DOM elements and lists of them. */
  public static java.util.List<DomElement> getDefinedChildren(DomElement parent, boolean tags, boolean attributes) {
    java.util.List<DomElement> result = new java.util.ArrayList<>();
    for (java.lang.reflect.Method method : parent.getClass().getMethods()) {
      if (method.getParameterCount() != 0 || !method.getName().startsWith("get") || method.getName().equals("getParent")) continue;
      boolean single = DomElement.class.isAssignableFrom(method.getReturnType());
      if (!single && !java.util.List.class.isAssignableFrom(method.getReturnType())) continue;
      Object value;
      try {
        method.setAccessible(true);
        value = method.invoke(parent);
      }
      catch (ReflectiveOperationException | RuntimeException e) {
        continue;
      }
      for (Object child : single ? java.util.Collections.singletonList(value) : (java.util.List<?>)value) {
        if (!(child instanceof DomElement element) || !hasXml(element)) continue;
        boolean attribute = element instanceof GenericAttributeValue;
        if (attribute ? attributes : tags) result.add(element);
      }
    }
    return result;
  }

  public static boolean hasXml(DomElement element) {
    return element != null && element.getXmlElement() != null;
  }

  public static <T> T getParentOfType(DomElement element, Class<T> requiredClass, boolean strict) {
    DomElement parent = element == null ? null : strict ? element.getParent() : element;
    while (parent != null && !requiredClass.isInstance(parent)) parent = parent.getParent();
    return requiredClass.cast(parent);
  }

  public static com.intellij.psi.xml.XmlFile getFile(DomElement element) {
    return element.getXmlElement() == null ? null : (com.intellij.psi.xml.XmlFile)element.getXmlElement().getContainingFile();
  }

  /** The element's children of the class; a stand-in element has none. */
  public static <T extends DomElement> java.util.List<T> getChildrenOfType(DomElement parent, Class<T> tClass) {
    // This stub always returns an empty list; the platform's returns the parent's child elements
    // of the class.
    return java.util.List.of();
  }

  public static <T> T getValue(GenericDomValue<T> value) {
    return value == null ? null : value.getValue();
  }

  /** The XML element that holds the value as written; null when the value is not in XML. */
  public static com.intellij.psi.PsiElement getValueElement(GenericDomValue<?> value) {
    return value == null ? null : value.getXmlElement();
  }
}
