/*
 * Checks how an action attribute value resolves to a page. Two stub JSPX pages, index.xhtml and
 * home.xhtml, share one directory that lists both of them. The project places every file in one
 * module and resolves only the Behavior class name. The value "home" written in index is expected
 * to resolve to home, while the page's own name and an unknown name are expected to resolve to
 * nothing.
 */
package com.intellij.jsf.references;

import com.intellij.jsp.highlighter.JspxFileType;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlAttributeValue;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ActionAttributeValueReferenceTest {
  /**
   * The directory is passed as a one-slot array because it is built after the pages it lists, so
   * getContainingDirectory reads whatever is in the slot at call time.
   */
  private static PsiFile page(String name, Project project, PsiDirectory[] directory) {
    VirtualFile file = new VirtualFile() {
      @Override public String getName() { return name; }
      // Gives each page a path of the form /web/name, for example /web/home.xhtml.
      @Override public String getPath() { return "/web/" + name; }
    };
    return new PsiFile() {
      @Override public String getName() { return name; }
      @Override public VirtualFile getVirtualFile() { return file; }
      @Override public Project getProject() { return project; }
      @Override public FileType getFileType() { return JspxFileType.INSTANCE; }
      @Override public PsiDirectory getContainingDirectory() { return directory[0]; }
    };
  }

  @Test
  void inJsf2AnActionResolvesToTheNeighbourPageOfThatName() {
    Project[] projects = new Project[1];
    Module module = new Module() {
      @Override public Project getProject() { return projects[0]; }
    };
    // The only qualified name the project's JavaPsiFacade resolves, to a stub class named
    // Behavior.
    String behavior = "jakarta.faces.component.behavior.Behavior";
    Project project = new Project() {
      @Override
      public <T> T getService(Class<T> serviceClass) {
        if (serviceClass == ProjectFileIndex.class) return serviceClass.cast((ProjectFileIndex)file -> module);
        return serviceClass != JavaPsiFacade.class ? null : serviceClass.cast(new JavaPsiFacade() {
          @Override
          public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) {
            return qualifiedName.equals(behavior) ? new PsiClass() { @Override public String getName() { return "Behavior"; } } : null;
          }
        });
      }
    };
    projects[0] = project;
    PsiDirectory[] directory = new PsiDirectory[1];
    PsiFile index = page("index.xhtml", project, directory);
    PsiFile home = page("home.xhtml", project, directory);
    directory[0] = new PsiDirectory() {
      @Override public String getName() { return "web"; }
      // The directory has no virtual file, so resolution has to find pages through getFiles.
      @Override public VirtualFile getVirtualFile() { return null; }
      @Override public PsiFile[] getFiles() { return new PsiFile[]{index, home}; }
    };

    assertSame(home, new ActionAttributeValueReference(value("home", index)).resolve());
    // The page the value sits in is not a match for its own name.
    assertNull(new ActionAttributeValueReference(value("index", index)).resolve());
    assertNull(new ActionAttributeValueReference(value("away", index)).resolve());
  }

  private static XmlAttributeValue value(String text, PsiFile file) {
    return new XmlAttributeValue() {
      // The text keeps its surrounding quotes, as an attribute value's text does, so the reference
      // is expected to look past them when matching "home".
      @Override public String getText() { return "\"" + text + "\""; }
      @Override public PsiFile getContainingFile() { return file; }
    };
  }
}
