// Stand-in for the IDE platform's DomService: only what this project calls; the DOM file elements are those of the
// XML files under the project's content roots whose root tag binds to the class (as DomBinding reads them).
package com.intellij.util.xml;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.List;

public class DomService {
  public static DomService getInstance() {
    return ApplicationManager.getApplication().getService(DomService.class);
  }

  /** The DOM file elements of the XML files in the scope whose root tag binds to the class. */
  @SuppressWarnings("unchecked")
  public <T> List<DomFileElement<T>> getFileElements(Class<T> rootClass, Project project, GlobalSearchScope scope) {
    List<DomFileElement<T>> result = new ArrayList<>();
    java.util.Deque<com.intellij.openapi.vfs.VirtualFile> files =
      new java.util.ArrayDeque<>(List.of(com.intellij.openapi.roots.ProjectRootManager.getInstance(project).getContentRoots()));
    while (!files.isEmpty()) {
      com.intellij.openapi.vfs.VirtualFile file = files.pop();
      if (file.isDirectory()) files.addAll(List.of(file.getChildren()));
      else if (scope.contains(file) && com.intellij.psi.PsiManager.getInstance(project).findFile(file) instanceof com.intellij.psi.xml.XmlFile xmlFile) {
        DomFileElement<?> fileElement = com.intellij.util.xml.impl.DomBinding.getFileElement(xmlFile, rootClass.asSubclass(DomElement.class));
        if (fileElement != null) result.add((DomFileElement<T>)fileElement);
      }
    }
    return result;
  }

  /** The files in the scope whose DOM root is of the class. */
  public <T> java.util.Set<com.intellij.openapi.vfs.VirtualFile> getDomFileCandidates(Class<T> rootClass, GlobalSearchScope scope) {
    java.util.Set<com.intellij.openapi.vfs.VirtualFile> result = new java.util.LinkedHashSet<>();
    for (DomFileElement<T> fileElement : getFileElements(rootClass, scope.getProject(), scope)) result.add(fileElement.getFile().getVirtualFile());
    return result;
  }

  public ModelMerger createModelMerger() { return new com.intellij.util.xml.impl.ModelMergerImpl(); }

  /** The XML file the DOM element is in; null for one that is in none. */
  public com.intellij.psi.xml.XmlFile getContainingFile(DomElement element) {
    com.intellij.psi.PsiFile file = element == null || element.getXmlElement() == null ? null : element.getXmlElement().getContainingFile();
    return file instanceof com.intellij.psi.xml.XmlFile xmlFile ? xmlFile : null;
  }
}
