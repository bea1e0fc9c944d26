/*
 * Checks when the web-file reference helper claims a Java file. Each call to project builds a
 * fresh graph of stubs: a module, one class named Page, a Java file holding it, a PsiManager and a
 * project. The project routes the PsiManager, ProjectFileIndex and JavaPsiFacade services to these
 * stubs and returns null for any other service. A file is expected to be claimed only when the
 * FacesContext name resolves and Page carries the ResourceDependency annotation.
 */
package com.intellij.jsf.providers.jam;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class WebFileReferenceHelperForPsiClassesTest {
  @TempDir Path myDir;

  private static Project project(String facesClass, String annotation) {
    // The module and manager need the project before it exists, so they read it from this one-slot
    // array, which is filled on return.
    Project[] projects = new Project[1];
    Module module = new Module() {
      @Override
      public Project getProject() {
        return projects[0];
      }
    };
    PsiClass page = new PsiClass() {
      @Override
      public String getName() {
        return "Page";
      }

      @Override
      public PsiAnnotation getAnnotation(String qualifiedName) {
        // Page has only the given annotation, as an empty stub; asking for any other name gives
        // null.
        return qualifiedName.equals(annotation) ? new PsiAnnotation() {} : null;
      }
    };
    PsiJavaFile javaFile = new PsiJavaFile() {
      @Override
      public PsiClass[] getClasses() {
        return new PsiClass[]{page};
      }
    };
    PsiManager psiManager = new PsiManager() {
      @Override
      public Project getProject() {
        return projects[0];
      }

      @Override
      public PsiFile findFile(VirtualFile file) {
        // Any virtual file maps to the same Java file, so the real file's contents do not matter.
        return javaFile;
      }
    };
    return projects[0] = new Project() {
      @Override
      public <T> T getService(Class<T> serviceClass) {
        if (serviceClass == PsiManager.class) return serviceClass.cast(psiManager);
        // ProjectFileIndex is built as a lambda that puts every file in the one module.
        if (serviceClass == ProjectFileIndex.class) return serviceClass.cast((ProjectFileIndex)file -> module);
        return serviceClass != JavaPsiFacade.class ? null : serviceClass.cast(new JavaPsiFacade() {
          @Override
          public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) {
            return qualifiedName.equals(facesClass) ? page : null;
          }
        });
      }
    };
  }

  @Test
  void javaClassesWithResourceDependenciesInJsfModulesHoldWebFileReferences() throws IOException {
    // Writes an empty Page.java to the temporary folder and looks it up through the virtual file
    // system by its file URL.
    VirtualFile java = VirtualFileManager.getInstance().findFileByUrl("file://" + Files.writeString(myDir.resolve("Page.java"), ""));
    WebFileReferenceHelperForPsiClasses helper = new WebFileReferenceHelperForPsiClasses();
    assertTrue(helper.isMine(project("jakarta.faces.context.FacesContext", "jakarta.faces.application.ResourceDependency"), java));
    // Same annotation, but no FacesContext class resolves.
    assertFalse(helper.isMine(project("none", "jakarta.faces.application.ResourceDependency"), java));
    // The javax FacesContext resolves, but Page carries a ManagedBean annotation rather than
    // ResourceDependency.
    assertFalse(helper.isMine(project("javax.faces.context.FacesContext", "javax.faces.bean.ManagedBean"), java));
  }
}
