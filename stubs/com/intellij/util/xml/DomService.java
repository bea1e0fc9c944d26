// Stand-in for the IDE platform's DomService: only what this project calls; an application service over the DOM
// file elements it is given.
package com.intellij.util.xml;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.List;

public class DomService {
  private final List<DomFileElement<?>> myFileElements = new ArrayList<>();

  public static DomService getInstance() {
    return ApplicationManager.getApplication().getService(DomService.class);
  }

  public void addFileElement(DomFileElement<?> fileElement) { myFileElements.add(fileElement); }

  @SuppressWarnings("unchecked")
  public <T> List<DomFileElement<T>> getFileElements(Class<T> rootClass, Project project, GlobalSearchScope scope) {
    List<DomFileElement<T>> result = new ArrayList<>();
    for (DomFileElement<?> fileElement : myFileElements) {
      if (rootClass.isInstance(fileElement.getRootElement())) result.add((DomFileElement<T>)fileElement);
    }
    return result;
  }

  /** The files in the scope whose DOM root is of the class. */
  public <T> java.util.Set<com.intellij.openapi.vfs.VirtualFile> getDomFileCandidates(Class<T> rootClass, GlobalSearchScope scope) {
    java.util.Set<com.intellij.openapi.vfs.VirtualFile> result = new java.util.LinkedHashSet<>();
    for (DomFileElement<?> fileElement : myFileElements) {
      com.intellij.openapi.vfs.VirtualFile file = fileElement.getFile() == null ? null : fileElement.getFile().getVirtualFile();
      if (file != null && rootClass.isInstance(fileElement.getRootElement()) && scope.contains(file)) result.add(file);
    }
    return result;
  }

  public ModelMerger createModelMerger() { return new com.intellij.util.xml.impl.ModelMergerImpl(); }

  /** The XML file the DOM element is in; null for one that is in none. */
  public com.intellij.psi.xml.XmlFile getContainingFile(DomElement element) {
    com.intellij.psi.PsiFile file = element == null || element.getXmlElement() == null ? null : element.getXmlElement().getContainingFile();
    return file instanceof com.intellij.psi.xml.XmlFile xmlFile ? xmlFile : null;
  }
}
