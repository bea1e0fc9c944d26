// Stand-in for the IDE platform's DefaultXmlExtension: only what this project calls.
package com.intellij.xml;

import com.intellij.psi.xml.XmlFile;

import java.util.Set;

public class DefaultXmlExtension {
  /** The namespaces that may hold the tag; without schemas to look into, all of them. */
  public static Set<String> filterNamespaces(Set<String> namespaces, String tagName, XmlFile context) {
    return namespaces;
  }
}
