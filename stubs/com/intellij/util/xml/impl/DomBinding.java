// Stand-in for the IDE platform's DOM binding: only what this project calls. A DOM interface is read from its tag by
// name: getFooBars() lists the <foo-bar> sub-tags, getFooBar() is the foo-bar attribute or the first <foo-bar> sub-tag;
// a value is converted to its type (text, boolean, enum by its value or name, class by name, element by its name tag).
// Written: addFooBar() adds a <foo-bar> sub-tag last; a sub-tag value's setStringValue sets its text or adds the tag.
package com.intellij.util.xml.impl;

import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.GenericAttributeValue;

import java.lang.reflect.*;
import java.util.ArrayList;
import java.util.List;

public final class DomBinding {
  private DomBinding() {
  }

  /**
   * The file's DOM when its root tag is the class's name in words joined by '-' (WebApp: web-app), else null; a root
   * in Spring's beans namespace binds Spring's Beans only.
   */
  public static <T extends DomElement> DomFileElement<T> getFileElement(XmlFile file, Class<T> rootClass) {
    XmlTag tag = file.getRootTag();
    // A root binds here by its tag name and, for Spring's Beans, its namespace, whereas the
    // platform binds a file through the DOM file description registered for the root class.
    if (tag == null || !tagName(rootClass.getSimpleName()).equals(tag.getLocalName())
        || com.intellij.spring.dom.SpringDomUtils.isSpringXml(file) != (rootClass == com.intellij.spring.model.xml.beans.Beans.class)) {
      return null;
    }
    @SuppressWarnings("unchecked") DomFileElement<T>[] fileElement = new DomFileElement[1];
    fileElement[0] = new DomFileElement<>() {
      @Override public T getRootElement() { return element(rootClass, tag, fileElement[0], null); }
      @Override public XmlFile getFile() { return file; }
    };
    return fileElement[0];
  }

  private static String tagName(String name) {
    return name.replaceAll("([a-z0-9])([A-Z])", "$1-$2").toLowerCase();
  }

  private static <T> T element(Class<T> type, XmlTag tag, DomElement parent, DomElement[] self) {
    DomElement[] proxy = self == null ? new DomElement[1] : self;
    proxy[0] = (DomElement)Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, method, args) -> {
      String name = method.getName();
      switch (name) {
        case "getXmlElement", "getXmlTag": return tag;
        case "getParent": return parent;
        case "equals": return args[0] == p || args[0] instanceof DomElement other && tag != null && tag == other.getXmlElement();
        case "hashCode": return System.identityHashCode(tag);
        case "toString": return type.getSimpleName() + (tag == null ? "" : " " + tag.getName());
      }
      if (args == null && name.startsWith("get")) {
        Type returned = method.getGenericReturnType();
        if (method.getReturnType() == List.class) {
          Type itemType = ((ParameterizedType)returned).getActualTypeArguments()[0];
          String tagName = tagName(name.substring(3)).replaceAll(name.endsWith("sses") || name.endsWith("eses") ? "es$" : "s$", "");
          List<Object> items = new ArrayList<>();
          for (XmlTag subTag : tag == null ? XmlTag.EMPTY : tag.findSubTags(tagName)) items.add(child(itemType, subTag, tagName, proxy[0]));
          return items;
        }
        if (DomElement.class.isAssignableFrom(method.getReturnType())) {
          String tagName = tagName(name.substring(3));
          if (tag != null && com.intellij.util.xml.GenericDomValue.class.isAssignableFrom(method.getReturnType()) && tag.getAttribute(tagName) != null) {
            return value(returned, tag.getAttribute(tagName), tag.getAttributeValue(tagName), tagName, proxy[0]);
          }
          return child(returned, tag == null ? null : tag.findFirstSubTag(tagName), tagName, proxy[0]);
        }
      }
      if (args == null && name.startsWith("add") && tag != null && DomElement.class.isAssignableFrom(method.getReturnType())) {
        String tagName = tagName(name.substring(3));
        return child(method.getGenericReturnType(), tag.addSubTag(tag.createChildTag(tagName, tag.getNamespace(), null, false), false), tagName, proxy[0]);
      }
      if (method.isDefault()) return InvocationHandler.invokeDefault(p, method, args);
      // Any other method throws here, whereas the platform binds it through its DOM annotations
      // and implementation classes.
      throw new UnsupportedOperationException(type.getSimpleName() + "." + name + ": not bound here");
    });
    return type.cast(proxy[0]);
  }

  private static Object child(Type type, XmlTag tag, String tagName, DomElement parent) {
    if (type instanceof WildcardType wildcard) type = wildcard.getUpperBounds()[0];
    Class<?> raw = (Class<?>)(type instanceof ParameterizedType parameterized ? parameterized.getRawType() : type);
    if (com.intellij.util.xml.GenericValue.class.isAssignableFrom(raw)) {
      // a value interface of its own (AlternativeClass extends GenericDomValue<PsiClass>) is the text value behind a proxy
      Object value = value(type, tag, tag == null ? null : tag.getValue().getTrimmedText(), tagName, parent);
      return raw.isInstance(value) ? value : Proxy.newProxyInstance(raw.getClassLoader(), new Class<?>[]{raw}, (p, method, args) -> method.invoke(value, args));
    }
    return element(raw, tag, parent, null);
  }

  private static Object value(Type type, com.intellij.psi.xml.XmlElement xml, String text, String tagName, DomElement parent) {
    Type valueType = type instanceof ParameterizedType parameterized ? parameterized.getActualTypeArguments()[0] : String.class;
    return new GenericAttributeValue<>() {
      @Override public Object getValue() { return convert(valueType, text, parent); }
      @Override public String getStringValue() { return text; }
      // On an attribute this throws here, whereas the platform's attribute value writes the
      // attribute's text.
      @Override public void setStringValue(String value) {
        if (xml instanceof XmlTag written) written.getValue().setText(value);
        else if (xml == null) parent.getXmlTag().addSubTag(parent.getXmlTag().createChildTag(tagName, "", value, false), false);
        else throw new UnsupportedOperationException(tagName + ": attributes are read only here");
      }
      @Override public com.intellij.psi.xml.XmlElement getXmlElement() { return xml; }
      @Override public DomElement getParent() { return parent; }
      @Override public String toString() { return String.valueOf(text); }
    };
  }

  private static Object convert(Type type, String text, DomElement parent) {
    if (text == null || !(type instanceof Class<?> valueClass)) return text;
    if (valueClass == Boolean.class) return Boolean.valueOf(text);
    if (valueClass == Integer.class) return text.matches("-?\\d+") ? Integer.valueOf(text) : null;
    if (valueClass.isEnum()) {
      for (Object constant : valueClass.getEnumConstants()) {
        try {
          if (text.equals(valueClass.getMethod("getValue").invoke(constant))) return constant;
        }
        catch (ReflectiveOperationException e) {
          if (text.equals(((Enum<?>)constant).name())) return constant;
        }
      }
      return null;
    }
    if (valueClass == PsiClass.class) {
      com.intellij.psi.PsiFile file = parent.getXmlElement() == null ? null : parent.getXmlElement().getContainingFile();
      if (file == null || file.getManager() == null) return null;
      return JavaPsiFacade.getInstance(file.getProject()).findClass(text, GlobalSearchScope.allScope(file.getProject()));
    }
    if (DomElement.class.isAssignableFrom(valueClass)) {
      DomElement root = parent;
      while (root.getParent() != null && !(root.getParent() instanceof DomFileElement)) root = root.getParent();
      String tagName = tagName(valueClass.getSimpleName());
      for (XmlTag tag : root.getXmlTag().findSubTags(tagName)) {
        XmlTag nameTag = tag.findFirstSubTag(tagName + "-name");
        if (nameTag != null && text.equals(nameTag.getValue().getTrimmedText())) return element(valueClass, tag, root, null);
      }
      return null;
    }
    return valueClass == String.class ? text : null;
  }
}
