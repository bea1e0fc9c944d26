// Stand-in for the IDE platform's DomElement: only what this project calls.
package com.intellij.util.xml;

import com.intellij.psi.xml.XmlElement;

public interface DomElement {
  default XmlElement getXmlElement() { return null; }

  default com.intellij.psi.xml.XmlTag getXmlTag() { return getXmlElement() instanceof com.intellij.psi.xml.XmlTag tag ? tag : null; }

  default DomElement getParent() { return null; }

  default ElementPresentation getPresentation() { return new ElementPresentation() {}; }

  /** The tag name; empty for an element without a tag. */
  default String getXmlElementName() { return getXmlTag() == null ? "" : getXmlTag().getName(); }

  /** Visits the children written in the XML. */
  default void acceptChildren(DomElementVisitor visitor) {
    for (DomElement child : DomUtil.getDefinedChildren(this, true, true)) child.accept(visitor);
  }

  default com.intellij.openapi.module.Module getModule() { return null; }

  /** This element or (strict) its nearest parent of the given type. */
  default <T extends DomElement> T getParentOfType(Class<T> requiredClass, boolean strict) {
    DomElement element = strict ? getParent() : this;
    while (element != null && !requiredClass.isInstance(element)) element = element.getParent();
    return requiredClass.cast(element);
  }

  /** Removes the element's XML; a stand-in element has none. */
  default void undefine() { }

  /** Calls the visitor's most specific one-argument visit method for this element's type, else visitDomElement. */
  default void accept(DomElementVisitor visitor) {
    java.lang.reflect.Method best = null;
    for (java.lang.reflect.Method method : visitor.getClass().getMethods()) {
      if (!method.getName().startsWith("visit") || method.getParameterCount() != 1) continue;
      Class<?> type = method.getParameterTypes()[0];
      if (type == DomElement.class || !type.isInstance(this)) continue;
      if (best == null || best.getParameterTypes()[0].isAssignableFrom(type)) best = method;
    }
    if (best == null) {
      visitor.visitDomElement(this);
      return;
    }
    try {
      best.setAccessible(true);
      best.invoke(visitor, this);
    }
    catch (java.lang.reflect.InvocationTargetException e) {
      if (e.getCause() instanceof RuntimeException) throw (RuntimeException)e.getCause();
      throw new RuntimeException(e.getCause());
    }
    catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }
}
