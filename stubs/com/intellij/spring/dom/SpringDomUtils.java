// Stand-in for the Spring plug-in's SpringDomUtils: only what this project calls; a beans file declares the
// namespaces its root tag binds.
package com.intellij.spring.dom;

import com.intellij.util.xml.DomFileElement;

public final class SpringDomUtils {
  private SpringDomUtils() {
  }

  public static boolean hasNamespace(DomFileElement<?> fileElement, String namespaceKey) {
    return fileElement.getNamespaceKeys().contains(namespaceKey);
  }
}
