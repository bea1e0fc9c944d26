package com.intellij.javaee.web.psi.jsp;

import com.intellij.javaee.web.WebDirectoryElement;
import com.intellij.javaee.web.WebRoot;
import com.intellij.javaee.web.artifact.WebFacetContextEvaluationService;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.psi.jsp.impl.WebDirectoryElementImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import java.util.List;

/**
 * Finds the web folders and files of a web facet by their path in the web application, and the web folder of a source
 * file.
 */
public class WebDirectoryUtil {
  private final Project myProject;

  public WebDirectoryUtil(Project project) {
    myProject = project;
  }

  public static WebDirectoryUtil getWebDirectoryUtil(Project project) {
    // Uses the registered project service when there is one, otherwise a fresh instance that is
    // not cached.
    WebDirectoryUtil util = project.getService(WebDirectoryUtil.class);
    return util != null ? util : new WebDirectoryUtil(project);
  }

  /**
   * The web folder or file at the path, or null when nothing is deployed there. A path above a web root's folder
   * (such as "/WEB-INF" for a root at "/WEB-INF/lib") is a folder too.
   */
  public WebDirectoryElement findWebDirectoryElementByPath(String path, WebFacet facet) {
    if (path == null) return null;
    // An empty path means the web application's root.
    final String webPath = path.isEmpty() ? "/" : path;
    final List<VirtualFile> files = WebFacetContextEvaluationService.getInstance(myProject).getOutputFiles(facet, webPath);
    // The first output file decides whether the element is a folder or a file.
    if (!files.isEmpty()) return new WebDirectoryElementImpl(facet, webPath, files.get(0).isDirectory());
    // Even with nothing deployed at the path, it is still a folder when some web root lies below
    // it.
    return isAboveWebRoot(webPath, facet) ? new WebDirectoryElementImpl(facet, webPath, true) : null;
  }

  /** The PSI file deployed at the path, or the web folder there; null when nothing is. */
  public PsiElement findFileByPath(String path, WebFacet facet) {
    final WebDirectoryElement element = findWebDirectoryElementByPath(path, facet);
    if (element == null) return null;
    // Folders come back as web elements and files as their original PSI file.
    return element.isDirectory() ? element : element.getOriginalFile();
  }

  /** The web folder that the folder of sources is deployed as, or null when no web root of the facet holds it. */
  public WebDirectoryElement findWebDirectoryByFile(VirtualFile file, WebFacet facet) {
    for (WebRoot root : facet.getWebRoots()) {
      final VirtualFile folder = root.getFile();
      // Roots whose folder cannot be found are skipped. The check is not strict, so the root
      // folder itself counts as inside.
      if (folder == null || !VfsUtilCore.isAncestor(folder, file, false)) continue;
      final String relative = VfsUtilCore.getRelativePath(file, folder, '/');
      // A root with a null or empty relative path is deployed at "/".
      final String rootPath = root.getRelativePath() == null || root.getRelativePath().isEmpty() ? "/" : root.getRelativePath();
      // For example, root "/WEB-INF" with "lib" gives "/WEB-INF/lib", and root "/" with "css"
      // gives "/css". The root folder itself maps to rootPath.
      final String path = relative == null || relative.isEmpty() ? rootPath : (rootPath.endsWith("/") ? rootPath : rootPath + "/") + relative;
      final WebDirectoryElement element = findWebDirectoryElementByPath(path, facet);
      // Roots are tried in getWebRoots order, and the first that resolves wins.
      if (element != null) return element;
    }
    return null;
  }

  /** The web folder or file at an absolute path of the facet's web application, or null. */
  public static WebDirectoryElement resolveAbsolutePath(String path, WebFacet facet) {
    return getWebDirectoryUtil(facet.getModule().getProject()).findWebDirectoryElementByPath(path, facet);
  }

  /** The web folder that holds the file, in the first web facet of its module that deploys it, or null. */
  public static WebDirectoryElement findParentWebDirectory(Project project, VirtualFile file) {
    // The lookup is of the file's parent folder; a file with no parent or no module gives null.
    final VirtualFile parent = file.getParent();
    final Module module = ModuleUtilCore.findModuleForFile(file, project);
    if (parent == null || module == null) return null;
    // Facets are tried in getInstances order.
    for (WebFacet facet : WebFacet.getInstances(module)) {
      final WebDirectoryElement element = getWebDirectoryUtil(project).findWebDirectoryByFile(parent, facet);
      if (element != null) return element;
    }
    return null;
  }

  private static boolean isAboveWebRoot(String path, WebFacet facet) {
    // The trailing slash stops "/WEB" from matching a root at "/WEB-INF/lib", because the prefix
    // is "/WEB/".
    final String prefix = path.endsWith("/") ? path : path + "/";
    for (WebRoot root : facet.getWebRoots()) {
      // A relative path without a leading slash gets one, so "WEB-INF/lib" compares as
      // "/WEB-INF/lib".
      final String rootPath = root.getRelativePath() == null || root.getRelativePath().startsWith("/") ? root.getRelativePath() : "/" + root.getRelativePath();
      // The root path must be strictly longer, so a root's own path is not above itself. For "/",
      // every root deeper than "/" matches.
      if (rootPath != null && rootPath.startsWith(prefix) && rootPath.length() > prefix.length()) return true;
    }
    return false;
  }
}
