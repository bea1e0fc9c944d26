// Stand-in for the IDE platform's JDOMExternalizer: only what this project calls.
package com.intellij.openapi.util;

import org.jdom.Element;

import java.util.Map;

public final class JDOMExternalizer {
  private JDOMExternalizer() {
  }

  /** The value of the setting child with the name; null when there is none. */
  public static String readString(Element root, String name) {
    for (Object child : root.getChildren("setting")) {
      Element element = (Element)child;
      if (name.equals(element.getAttributeValue("name"))) return element.getAttributeValue("value");
    }
    return null;
  }

  public static boolean readBoolean(Element root, String name) {
    return Boolean.parseBoolean(readString(root, name));
  }

  /** Adds the entries under the map's tag to the map. */
  public static void readMap(Element root, Map<String, String> map, String rootName, String entryName) {
    Element mapRoot = rootName == null ? root : root.getChild(rootName);
    if (mapRoot == null) return;
    for (Object child : mapRoot.getChildren(entryName)) {
      Element entry = (Element)child;
      String key = entry.getAttributeValue("key");
      if (key != null) map.put(key, entry.getAttributeValue("value"));
    }
  }

  /** Writes the map as a tag of entries, one per key, with its key and value. */
  public static void writeMap(Element root, Map<String, String> map, String rootName, String entryName) {
    Element mapRoot = rootName == null ? root : new Element(rootName);
    for (Map.Entry<String, String> entry : map.entrySet()) {
      Element element = new Element(entryName);
      element.setAttribute("key", entry.getKey());
      if (entry.getValue() != null) element.setAttribute("value", entry.getValue());
      mapRoot.addContent(element);
    }
    if (mapRoot != root) root.addContent(mapRoot);
  }
}
