// Stand-in for the IDE platform's DomManager: only what this project calls; no DOM files are read here.
package com.intellij.util.xml;

import com.intellij.openapi.project.Project;
import com.intellij.psi.xml.XmlTag;

public class DomManager {
  private static final DomManager INSTANCE = new DomManager();

  public static DomManager getDomManager(Project project) {
    return INSTANCE;
  }

  /** The DOM file element of the file with a root of the class, or null. */
  public <T extends DomElement> DomFileElement<T> getFileElement(com.intellij.psi.xml.XmlFile file, Class<T> domClass) {
    return null;
  }

  /** The DOM element bound to the tag, or null. */
  public DomElement getDomElement(XmlTag tag) {
    return null;
  }
}
