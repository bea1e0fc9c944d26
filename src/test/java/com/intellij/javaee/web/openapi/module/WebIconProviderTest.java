/*
 * Checks which icon the web icon provider gives. A folder gets the closed web-folder icon only
 * when it is a web root of a web facet of its module. Other folders, and folders in a project
 * without the file index below, get null. A web directory element gets the plain folder icon. The
 * anonymous objects chain together: the project's file index maps every file to one module, that
 * module's facet manager returns one web facet, and that facet's single root is the web folder.
 */
package com.intellij.javaee.web.openapi.module;

import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.web.WebDirectoryElement;
import com.intellij.javaee.web.WebRoot;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.JavaeeIcons;
import com.intellij.util.PlatformIcons;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class WebIconProviderTest {
  @TempDir Path myDir;

  private static VirtualFile folder(Path path) {
    // The lookup uses a file URL built from the path, so the directories are created before each
    // call to give it something to find.
    return VirtualFileManager.getInstance().findFileByUrl("file://" + path);
  }

  private static PsiDirectory directory(VirtualFile file, Project project) {
    return PsiManager.getInstance(project).findDirectory(file);
  }

  @Test
  void webRootsOfWebFacetsGetTheWebFolderIcon() throws IOException {
    VirtualFile web = folder(Files.createDirectories(myDir.resolve("web")));
    VirtualFile src = folder(Files.createDirectories(myDir.resolve("src")));
    WebFacet facet = new WebFacet() {
      @Override
      public List<WebRoot> getWebRoots() {
        return List.of(new WebRoot(web.getUrl(), "/"));
      }
    };
    Module module = new Module() {
      @Override
      public <T> T getService(Class<T> serviceClass) {
        return serviceClass != FacetManager.class ? null : serviceClass.cast(new FacetManager() {
          @Override
          @SuppressWarnings("unchecked")
          public <F> Collection<F> getFacetsByType(FacetTypeId<F> typeId) {
            // Only the web facet type id yields the facet; any other type id yields an empty list.
            return typeId == WebFacet.ID ? (Collection<F>)List.of(facet) : List.of();
          }
        });
      }
    };
    Project project = new Project() {
      @Override
      public <T> T getService(Class<T> serviceClass) {
        // Every file maps to the same module, so web and src differ only in whether the facet
        // lists them as a root.
        return serviceClass == ProjectFileIndex.class ? serviceClass.cast((ProjectFileIndex)file -> module) : null;
      }
    };

    WebIconProvider provider = new WebIconProvider();
    // The web folder's URL equals the facet's root URL, so it gets the web icon, while src, with
    // the same module, gets null.
    assertSame(JavaeeIcons.WEB_FOLDER_CLOSED, provider.getIcon(directory(web, project), 0));
    assertNull(provider.getIcon(directory(src, project), 0));
    // A project that lacks the file index defined above gives no icon, even for the web root.
    assertNull(provider.getIcon(directory(web, new Project() {}), 0));
  }

  @Test
  void webFoldersGetTheFolderIcon() {
    // Although every file lookup on this element returns null or an empty list, a directory
    // element named WEB-INF still gets the folder icon.
    WebDirectoryElement webFolder = new WebDirectoryElement() {
      @Override
      public VirtualFile getOriginalVirtualFile() {
        return null;
      }

      @Override
      public List<VirtualFile> getOriginalVirtualFiles() {
        return List.of();
      }

      @Override
      public PsiFile getOriginalFile() {
        return null;
      }

      @Override
      public boolean isDirectory() {
        return true;
      }

      @Override
      public String getName() {
        return "WEB-INF";
      }

      @Override
      public String getPath() {
        return "/WEB-INF";
      }

      @Override
      public VirtualFile getVirtualFile() {
        return null;
      }
    };
    assertSame(PlatformIcons.FOLDER_ICON, new WebIconProvider().getIcon(webFolder, 0));
  }
}
