// Stand-in for the IDE platform's DomManager: only what this project calls.
package com.intellij.util.xml;

import com.intellij.openapi.project.Project;
import com.intellij.psi.xml.XmlTag;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DomManager {
  private static final Map<Project, DomManager> ourManagers = new ConcurrentHashMap<>();
  private final Map<XmlTag, DomElement> myElements = new ConcurrentHashMap<>();

  public static DomManager getDomManager(Project project) {
    return ourManagers.computeIfAbsent(project, p -> new DomManager());
  }

  /** The DOM element bound to the tag, or null. */
  public DomElement getDomElement(XmlTag tag) {
    return tag == null ? null : myElements.get(tag);
  }

  /** Binds a DOM element to its tag (what the host does when it reads a DOM file). */
  public void bind(XmlTag tag, DomElement element) {
    myElements.put(tag, element);
  }
}
