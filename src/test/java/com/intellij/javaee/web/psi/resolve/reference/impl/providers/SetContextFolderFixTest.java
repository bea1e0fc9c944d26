/*
 * Checks the quick fix that makes a web root the context folder of a file or directory. The fix
 * text names its target, with the word "directory" before folder names. Invoking the fix records
 * the root in the project's web context manager. That manager keeps its mapping in a plain map, so
 * reading it back through WebContextManager.getInstance shows exactly what the fix wrote.
 */
package com.intellij.javaee.web.psi.resolve.reference.impl.providers;

import com.intellij.javaee.web.WebContextManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class SetContextFolderFixTest {
  @Test
  void theFixMakesTheWebRootTheContextFolderOfItsTarget() {
    // The manager's getter and setter share this map; a file with no entry reads back as null.
    Map<PsiFileSystemItem, PsiFileSystemItem> contexts = new HashMap<>();
    Project project = new Project() {
      @Override
      public <T> T getService(Class<T> serviceClass) {
        return serviceClass != WebContextManager.class ? null : serviceClass.cast(new WebContextManager() {
          @Override
          public PsiFileSystemItem getContextFolder(PsiFile file) {
            return contexts.get(file);
          }

          @Override
          public void setContextFolder(PsiFileSystemItem file, PsiFileSystemItem contextFolder) {
            contexts.put(file, contextFolder);
          }
        });
      }
    };
    // Only names matter for the fix text, so the directories and the page answer little more than
    // getName.
    PsiDirectory root = new PsiDirectory() {
      @Override
      public String getName() {
        return "web";
      }

      @Override
      public VirtualFile getVirtualFile() {
        return null;
      }
    };
    PsiDirectory pages = new PsiDirectory() {
      @Override
      public String getName() {
        return "pages";
      }

      @Override
      public VirtualFile getVirtualFile() {
        return null;
      }
    };
    PsiFile page = new PsiFile() {
      @Override
      public String getName() {
        return "index.jsp";
      }
    };

    SetContextFolderFix fileFix = new SetContextFolderFix(root, page);
    assertEquals("Set web root as the context folder of 'index.jsp'", fileFix.getText());
    // Targets that are directories get "directory" and the quoted name, while files get the quoted
    // name alone.
    assertEquals("Set web root as the context folder of directory 'pages'", new SetContextFolderFix(root, pages).getText());
    assertEquals("Set context folder", fileFix.getFamilyName());

    // The editor argument is null, and the fix still records the context folder from the project
    // and the target alone.
    fileFix.invoke(project, null, page);
    assertSame(root, WebContextManager.getInstance(project).getContextFolder(page));
  }
}
