package com.intellij.javaee.web;

import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.model.xml.JspPropertyGroup;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.paths.PathReference;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.util.Processor;

/**
 * Web application queries: the web facet of a file and the web folders of a facet.
 */
public abstract class WebUtil {
  public static WebUtil getWebUtil() {
    // The application-level implementation, which carries the abstract methods below.
    return ApplicationManager.getApplication().getService(WebUtil.class);
  }

  /** The web facet of the module that holds the element, or null. */
  public static WebFacet getWebFacet(PsiElement element) {
    // One web facet of the module even where it has several; isInsideWebRoots looks at all of
    // them.
    Module module = ModuleUtilCore.findModuleForPsiElement(element);
    return module == null ? null : WebFacet.getInstance(module);
  }

  /** The URL without its query ("?...") and fragment ("#..."). */
  public static String trimURL(String url) {
    // The URL is cut at whichever of '?' and '#' comes first, so "a.jsp?x=1#top" and "a.jsp#top?x"
    // both give "a.jsp".
    int end = url.length();
    final int query = url.indexOf('?');
    if (query >= 0) end = query;
    final int fragment = url.indexOf('#');
    // A '#' after the '?' is already cut away with the query.
    if (fragment >= 0 && fragment < end) end = fragment;
    return url.substring(0, end);
  }

  /** Whether the file lies in a web root of a web facet of its module. */
  public static boolean isInsideWebRoots(VirtualFile file, Project project) {
    // Only the facets of the file's own module count, and a root whose folder does not exist is
    // skipped.
    Module module = ModuleUtilCore.findModuleForFile(file, project);
    if (module == null) return false;
    for (WebFacet facet : WebFacet.getInstances(module)) {
      for (com.intellij.javaee.web.WebRoot root : facet.getWebRoots()) {
        VirtualFile folder = root.getFile();
        // strict is false, so the web root folder itself counts as inside.
        if (folder != null && com.intellij.openapi.vfs.VfsUtilCore.isAncestor(folder, file, false)) return true;
      }
    }
    return false;
  }

  /** The web facet of the module of the DOM element, or null. */
  public static WebFacet getWebFacet(com.intellij.util.xml.DomElement element) {
    Module module = element.getModule();
    return module == null ? null : WebFacet.getInstance(module);
  }

  /** Hands the web facets of the module, then of the modules it depends on, to the visitor. */
  public abstract void visitAllFacets(Module thisModule, com.intellij.util.Consumer<? super WebFacet> visitor);

  /** The web folders at the path in the web facets of the module and its dependencies. */
  public abstract java.util.Collection<com.intellij.psi.PsiFileSystemItem> getContextsByPath(String path, Module module);

  /** A web folder (or file) of the facet at the path, whether or not anything is deployed there. */
  public abstract WebDirectoryElement createWebDirectoryElement(WebFacet webFacet, String path, boolean directory);

  /** The web folder at the given path from the facet's web root ("/" is the root). */
  public abstract WebDirectoryElement findWebDirectoryElement(String path, WebFacet facet);

  /** The web facet of the module that holds the file, or null. */
  public static WebFacet getWebFacet(VirtualFile file, Project project) {
    Module module = ModuleUtilCore.findModuleForFile(file, project);
    return module == null ? null : WebFacet.getInstance(module);
  }

  /**
   * Hands the jsp-property-groups of web.xml that match the file to the processor until it returns false; false then.
   * The groups come from the facet's web.xml model, which is not read here: no group is handed on.
   */
  public static boolean processMatchingJspGroups(PsiFile file, Processor<? super JspPropertyGroup> processor) {
    // Nothing is handed on, so nothing can stop the walk and the result is always true.
    return true;
  }

  /** The same for a file of the project; the groups are handed on as objects. */
  public static boolean processMatchingJspGroups(Project project, VirtualFile file, Processor<Object> processor) {
    // As with the PsiFile form, the result is always true.
    return true;
  }

  /** The include-prelude files of the jsp-property-groups that match the page; none without web.xml's model. */
  public static java.util.Collection<PathReference> getPreludes(BaseJspFile file) {
    return java.util.Collections.emptyList();
  }

  /** The include-coda files of the jsp-property-groups that match the page; none without web.xml's model. */
  public static java.util.Collection<PathReference> getCodas(BaseJspFile file) {
    return java.util.Collections.emptyList();
  }
}
