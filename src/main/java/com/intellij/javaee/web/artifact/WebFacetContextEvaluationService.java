package com.intellij.javaee.web.artifact;

import com.intellij.javaee.web.WebDirectoryElement.WebDirectoryProcessor;
import com.intellij.javaee.web.WebRoot;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Maps paths of a web application to the source files they are made from: each web root of the facet puts its folder
 * at its relative path.
 */
public class WebFacetContextEvaluationService {
  private static final WebFacetContextEvaluationService INSTANCE = new WebFacetContextEvaluationService();

  public static WebFacetContextEvaluationService getInstance(Project project) {
    WebFacetContextEvaluationService service = project.getService(WebFacetContextEvaluationService.class);
    // Falls back to a shared instance where the project registers no service; the class keeps no
    // state.
    return service != null ? service : INSTANCE;
  }

  /** The files or folders, over all web roots of the facet, deployed at the path ("/" is the web root). */
  public List<VirtualFile> getOutputFiles(WebFacet facet, String path) {
    final List<VirtualFile> result = new ArrayList<>();
    for (WebRoot root : facet.getWebRoots()) {
      // A root deployed at "/a" covers the path "/a/b/c.jsp" with the relative part "b/c.jsp";
      // roots that do not cover the path are skipped.
      final String relative = relativeTo(rootPath(root), normalize(path));
      if (relative == null) continue;
      final VirtualFile folder = root.getFile();
      if (folder == null) continue;
      // An empty relative part means the path is the root's own deploy path, so the folder itself
      // is the answer.
      final VirtualFile file = relative.isEmpty() ? folder : folder.findFileByRelativePath(relative);
      // Two roots may lead to the same file, and it is listed once.
      if (file != null && !result.contains(file)) result.add(file);
    }
    return result;
  }

  /**
   * Hands the names of the entries at the path to the processor, each name once: the entries of the folders deployed
   * there, then the first folder of web roots deployed below it. Returns false when the processor stopped the walk.
   */
  public boolean processChildren(WebFacet facet, String path, WebDirectoryProcessor processor) throws Exception {
    final String dirPath = normalize(path);
    final Set<String> seen = new HashSet<>();
    for (VirtualFile file : getOutputFiles(facet, dirPath)) {
      if (!file.isDirectory()) continue;
      for (VirtualFile child : file.getChildren()) {
        if (seen.add(child.getName()) && !processor.execute(child.getName(), child.isDirectory())) return false;
      }
    }
    for (WebRoot root : facet.getWebRoots()) {
      // Here base and path swap, to find the roots deployed below the folder. With dirPath "/" and
      // a root at "/WEB-INF/lib", the name handed on is "WEB-INF".
      final String relative = relativeTo(dirPath, rootPath(root));
      // A root at the folder itself was already walked through getOutputFiles.
      if (relative == null || relative.isEmpty()) continue;
      final int slash = relative.indexOf('/');
      final String name = slash < 0 ? relative : relative.substring(0, slash);
      if (seen.add(name) && !processor.execute(name, true)) return false;
    }
    return true;
  }

  private static String rootPath(WebRoot root) {
    final String path = root.getRelativePath();
    // A root without a path is deployed at the web root.
    return normalize(path == null ? "/" : path);
  }

  /** The path with one leading '/' and no trailing one. */
  private static String normalize(String path) {
    // For example, "web/" gives "/web", and "" or "/" give "/".
    String result = path.startsWith("/") ? path : "/" + path;
    while (result.length() > 1 && result.endsWith("/")) result = result.substring(0, result.length() - 1);
    return result;
  }

  /** The path below the base without a leading '/', "" for the base itself, null when it is not below it. */
  private static String relativeTo(String base, String path) {
    if (base.equals(path)) return "";
    // The trailing '/' keeps "/ab" from counting as below "/a".
    final String prefix = base.equals("/") ? "/" : base + "/";
    return path.startsWith(prefix) ? path.substring(prefix.length()) : null;
  }
}
