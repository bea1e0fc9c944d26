package com.intellij.javaee.web.module.view.web;

import com.intellij.javaee.web.WebDirectoryElement;
import com.intellij.javaee.web.WebUtil;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.psi.jsp.WebDirectoryUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

/**
 * The tree path of a file or folder under a web root in the Web view: its facet, the web folders from the web root
 * down, then the element itself.
 */
public final class WebRootFileUrl {
  private WebRootFileUrl() {
  }

  /** The path, or null when the element is no file or folder under a web root of its module's web facet. */
  public static Object[] getPath(PsiElement element) {
    // Only files and folders have a path; any other element, or one with no virtual file, gives
    // null.
    final VirtualFile file = element instanceof PsiFile psiFile ? psiFile.getVirtualFile()
                             : element instanceof PsiDirectory directory ? directory.getVirtualFile() : null;
    if (file == null) return null;
    final WebFacet facet = WebUtil.getWebFacet(element);
    if (facet == null) return null;
    final WebDirectoryUtil util = WebDirectoryUtil.getWebDirectoryUtil(element.getProject());
    // A file's web folder is that of its parent, while a folder is looked up as itself.
    WebDirectoryElement folder = util.findWebDirectoryByFile(element instanceof PsiDirectory ? file : file.getParent(), facet);
    if (folder == null) return null;
    final List<Object> path = new ArrayList<>();
    // Climbs by web path ("/a/b", then "/a", then "/") and inserts each folder at the front, so
    // the list runs from the web root down. It stops early when a parent is not found.
    for (; folder != null; folder = util.findWebDirectoryElementByPath(parentPath(folder.getPath()), facet)) {
      path.add(0, folder);
      // Needed because parentPath("/") is "/" again, so without this check the loop would never
      // end.
      if ("/".equals(folder.getPath())) break;
    }
    // The facet heads the path, above the web root.
    path.add(0, facet);
    // A folder is already the last entry; only a file is appended after its folder.
    if (!(element instanceof PsiDirectory)) path.add(element);
    return path.toArray();
  }

  private static String parentPath(String path) {
    // For example, "/a/b" gives "/a", while "/a", "a" and "/" all give "/".
    final int slash = path.lastIndexOf('/');
    return slash <= 0 ? "/" : path.substring(0, slash);
  }
}
