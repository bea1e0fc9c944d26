// Stand-in for the Spring plug-in's SpringPropertyUtils: only what this project calls.
package com.intellij.spring.model.utils;

import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.xml.beans.ListOrSet;
import com.intellij.util.xml.DomElement;

import java.util.Map;

public final class SpringPropertyUtils {
  /** The string value the bean gives the property; the stand-in reads no bean properties. */
  public static String getPropertyStringValue(CommonSpringBean bean, String propertyName) {
    return null;
  }

  /** Whether the value is that of the named property of a bean of the class (or a class below it). */
  public static boolean isSpecificProperty(com.intellij.util.xml.GenericDomValue<?> value, String propertyName, String className) {
    com.intellij.spring.model.xml.beans.SpringPropertyDefinition property =
      value == null ? null : value.getParentOfType(com.intellij.spring.model.xml.beans.SpringPropertyDefinition.class, false);
    if (property == null || !propertyName.equals(property.getPropertyName())) return false;
    com.intellij.spring.model.xml.DomSpringBean bean = property.getParentOfType(com.intellij.spring.model.xml.DomSpringBean.class, true);
    return bean != null && com.intellij.psi.util.InheritanceUtil.isInheritor(bean.getBeanType(), className);
  }

  /** Adds the beans the list or set refers to, with the elements that refer to them; the stand-in reads no DOM. */
  public static void addCollectionReferences(ListOrSet list, Map<SpringBeanPointer<?>, DomElement> references) {
  }
}
