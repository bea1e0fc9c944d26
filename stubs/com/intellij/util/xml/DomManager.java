// Stand-in for the IDE platform's DomManager: only what this project calls; a file's DOM is read by DomBinding.
package com.intellij.util.xml;

import com.intellij.openapi.project.Project;
import com.intellij.psi.xml.XmlTag;

public class DomManager implements com.intellij.openapi.util.ModificationTracker {
  private static final DomManager INSTANCE = new DomManager();

  public static DomManager getDomManager(Project project) {
    DomManager manager = project == null ? null : project.getService(DomManager.class);
    return manager != null ? manager : INSTANCE;
  }

  @Override
  public long getModificationCount() {
    // Always 0 here; the platform's count grows with every DOM change.
    return 0;
  }

  public ModelMerger createModelMerger() {
    return new com.intellij.util.xml.impl.ModelMergerImpl();
  }

  /** The DOM file element of the file with the root class, or null. */
  public <T extends DomElement> DomFileElement<T> getFileElement(com.intellij.psi.xml.XmlFile file, Class<T> rootClass) {
    return com.intellij.util.xml.impl.DomBinding.getFileElement(file, rootClass);
  }

  /** The DOM element bound to the tag, or null. */
  public DomElement getDomElement(XmlTag tag) {
    return null;
  }
}
