package com.intellij.javaee.oss.util;

import com.intellij.openapi.util.JDOMUtil;
import org.jdom.Element;
import org.jdom.JDOMException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads one value from a server's XML configuration file. The helpers find children by local name (any namespace),
 * optionally with an attribute matching a pattern; each takes a null parent and then finds nothing.
 */
public abstract class ConfigFileWrapper<T> {
  protected abstract T doGet(Element root);

  /** The value read from the file; null when the file is missing or not well-formed XML. */
  public T get(File file) {
    // A missing path or a folder gives null without trying to parse.
    if (file == null || !file.isFile()) return null;
    try {
      // Only parse and read errors are caught; an exception thrown by doGet passes to the caller.
      return doGet(JDOMUtil.load(file));
    }
    catch (JDOMException | IOException e) {
      return null;
    }
  }

  /**
   * The first child with that name in document order, or null when there is none.
   */
  protected static Element getChild(Element parent, String name) {
    List<Element> children = getChildren(parent, name);
    return children.isEmpty() ? null : children.get(0);
  }

  /**
   * The first matching child in document order, or null.
   */
  protected static Element getChild(Element parent, String name, String attributeName, String attributePattern) {
    List<Element> children = getChildren(parent, name, attributeName, attributePattern);
    return children.isEmpty() ? null : children.get(0);
  }

  protected static List<Element> getChildren(Element parent, String name) {
    return getChildren(parent, name, null, null);
  }

  /** The children of the name whose attribute matches the pattern (all children of the name when no attribute is given). */
  protected static List<Element> getChildren(Element parent, String name, String attributeName, String attributePattern) {
    List<Element> result = new ArrayList<>();
    if (parent == null) return result;
    // Only direct children are searched, not deeper descendants.
    for (Object o : parent.getChildren()) {
      Element child = (Element)o;
      // getName is the local name, so a namespace prefix doesn't stop a match.
      if (!child.getName().equals(name)) continue;
      if (attributeName != null) {
        String value = child.getAttributeValue(attributeName);
        // String.matches needs the whole value to match, so "80" does not match the pattern "8".
        if (value == null || !value.matches(attributePattern)) continue;
      }
      result.add(child);
    }
    return result;
  }
}
