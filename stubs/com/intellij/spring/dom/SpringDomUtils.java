// Stand-in for the Spring plug-in's SpringDomUtils: only what this project calls; a beans file declares the
// namespaces its root tag binds.
package com.intellij.spring.dom;

import com.intellij.util.xml.DomFileElement;

public final class SpringDomUtils {
  private SpringDomUtils() {
  }

  /** Whether an xmlns attribute of the file's root tag binds the namespace of the key (AOP or TX). */
  public static boolean hasNamespace(DomFileElement<?> fileElement, String namespaceKey) {
    String namespace = java.util.Map.of("Spring AOP namespace key", "http://www.springframework.org/schema/aop",
                                        "Spring TX namespace key", "http://www.springframework.org/schema/tx").get(namespaceKey);
    for (com.intellij.psi.xml.XmlAttribute attribute : fileElement.getFile().getRootTag().getAttributes()) {
      if (attribute.getName().matches("xmlns(:.*)?") && namespace.equals(attribute.getValue())) return true;
    }
    return false;
  }

  /** A Spring XML file is one whose root tag is the beans tag of the Spring beans namespace. */
  public static boolean isSpringXml(com.intellij.psi.xml.XmlFile file) {
    com.intellij.psi.xml.XmlTag root = file.getRootTag();
    return root != null && "beans".equals(root.getLocalName())
           && "http://www.springframework.org/schema/beans".equals(root.getNamespace());
  }

  /** The Spring beans DOM of the file, null when it is no Spring XML file; the stand-in builds no DOM. */
  public static com.intellij.util.xml.DomFileElement<com.intellij.spring.model.xml.beans.Beans> getSpringDomFileElement(com.intellij.psi.xml.XmlFile file) {
    return null;
  }
}
