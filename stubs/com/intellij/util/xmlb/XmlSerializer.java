// Stand-in for the IDE platform's XmlSerializer: only what this project calls; a bean's read-write properties of text,
// boolean, number and enum types as <option name=".." value=".."/> children (null values are not written).
package com.intellij.util.xmlb;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

import org.jdom.Element;

public final class XmlSerializer {
  private XmlSerializer() {
  }

  public static void serializeInto(Object bean, Element element) {
    for (PropertyDescriptor property : properties(bean)) {
      Object value = invoke(property.getReadMethod(), bean);
      if (value == null) continue;
      String text = value instanceof Enum<?> e ? e.name() : String.valueOf(value);
      element.addContent(new Element("option").setAttribute("name", property.getName()).setAttribute("value", text));
    }
  }

  /** Sets the properties the element has options of; the others keep their values. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static void deserializeInto(Object bean, Element element) {
    for (PropertyDescriptor property : properties(bean)) {
      for (Object child : element.getChildren("option")) {
        Element option = (Element)child;
        if (!property.getName().equals(option.getAttributeValue("name"))) continue;
        String text = option.getAttributeValue("value");
        Class<?> type = property.getPropertyType();
        Object value = text == null ? null
                       : type == boolean.class || type == Boolean.class ? Boolean.valueOf(text)
                       : type == int.class || type == Integer.class ? Integer.valueOf(text)
                       : type.isEnum() ? Enum.valueOf((Class<Enum>)type, text)
                       : text;
        invoke(property.getWriteMethod(), bean, value);
      }
    }
  }

  private static java.util.List<PropertyDescriptor> properties(Object bean) {
    try {
      java.util.List<PropertyDescriptor> result = new java.util.ArrayList<>();
      // Only getter-setter pairs are read here, and annotations such as Transient are ignored,
      // whereas the platform also serializes public fields and obeys its annotations.
      for (PropertyDescriptor property : Introspector.getBeanInfo(bean.getClass(), Object.class).getPropertyDescriptors()) {
        if (property.getReadMethod() != null && property.getWriteMethod() != null) result.add(property);
      }
      return result;
    }
    catch (IntrospectionException e) {
      throw new IllegalStateException(e);
    }
  }

  private static Object invoke(Method method, Object bean, Object... args) {
    try {
      method.setAccessible(true);
      return method.invoke(bean, args);
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
