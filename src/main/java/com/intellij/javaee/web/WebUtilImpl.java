/*
 * Answers web-facet questions for the IDE: whether a facet configuration covers a file, which
 * servlet mapping serves a URL, which JSP a servlet names, and what web path a file has. Directory
 * and path lookups are handed to the project's WebDirectoryUtil, and web paths are built by
 * joining the parent web directory's path with the file name. Facet walks start at a module and go
 * on through its dependencies, calling a consumer once per web facet found.
 */
package com.intellij.javaee.web;

import com.intellij.facet.FacetConfiguration;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.facet.WebFacetConfigurationImpl;
import com.intellij.javaee.web.facet.WebRootData;
import com.intellij.javaee.web.model.xml.Servlet;
import com.intellij.javaee.web.model.xml.WebApp;
import com.intellij.javaee.web.psi.jsp.WebDirectoryUtil;
import com.intellij.javaee.web.psi.jsp.impl.WebDirectoryElementImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.JspPsiUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.Consumer;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.GenericValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WebUtilImpl extends WebUtil {
  /**
   * Only the first file of the set is tested. It counts as covered if it lies under a configured
   * web root or a source root URL, and non-Impl configurations always give false.
   */
  public static boolean isWebFacetConfigurationContainingFiles(FacetConfiguration configuration, Set<? extends VirtualFile> files) {
    if (!(configuration instanceof WebFacetConfigurationImpl)) {
      return false;
    }

    // An empty set gives null here, so the answer is false.
    VirtualFile file = ContainerUtil.getFirstItem(files);
    if (file == null) return false;

    final WebFacetConfigurationImpl webConfiguration = (WebFacetConfigurationImpl)configuration;
    return (isInsideWebRootsInternal(file, webConfiguration.getWebRoots())) || isUnderSourceRoots(file, webConfiguration.getSourceRoots());
  }

  /**
   * Web roots whose file cannot be found are skipped. With the non-strict isAncestor, the root
   * directory itself counts as inside.
   */
  private static boolean isInsideWebRootsInternal(final VirtualFile source, final List<? extends WebRootData> webRoots) {
    for (final WebRootData webRoot : webRoots) {
      final VirtualFile root = webRoot.findFile();
      if (root != null && VfsUtilCore.isAncestor(root, source, false)) return true;
    }
    return false;
  }

  @Override
  public WebDirectoryElement createWebDirectoryElement(final WebFacet webFacet, @NotNull final String path, final boolean directory) {
    return new WebDirectoryElementImpl(webFacet, path, directory);
  }

  @SuppressWarnings({"ConstantConditions"})
  public WebModel getLocalWebModel(@NotNull XmlFile file) {
    final Module module = ModuleUtilCore.findModuleForPsiElement(file);
    if (module == null) return null;

    final DomFileElement<WebApp> element = DomManager.getDomManager(file.getProject()).getFileElement(file, WebApp.class);
    return element == null ? null : new WebModelBase() {
      @NotNull
      protected Module getModule() {
        return module;
      }

      protected Collection<WebApp> getApps() {
        return Collections.singleton(element.getRootElement());
      }
    };
  }


  @Nullable
  public WebDirectoryElement findWebDirectoryByFile(@NotNull VirtualFile file,
                                                    @NotNull WebFacet webFacet) {
    return WebDirectoryUtil.getWebDirectoryUtil(webFacet.getModule().getProject()).findWebDirectoryByFile(file, webFacet);
  }

  @Nullable
  public JspFile getJspFile(Servlet servlet) {
    final String jspFileName = servlet.getJspFile().getValue();
    if (jspFileName == null) return null;

    final WebFacet webFacet = getWebFacet(servlet);
    if (webFacet == null) return null;

    final WebDirectoryUtil webDirectoryUtil = WebDirectoryUtil.getWebDirectoryUtil(webFacet.getModule().getProject());
    final PsiElement psiElement = webDirectoryUtil.findFileByPath(jspFileName, webFacet);
    if (psiElement == null) return null;

    return JspPsiUtil.getJspFile(psiElement);
  }

  /**
   * Each URL is resolved through VirtualFileManager on every call, and URLs that no longer resolve
   * are ignored.
   */
  private static boolean isUnderSourceRoots(final VirtualFile file, List<String> urls) {
    for (final String url : urls) {
      final VirtualFile root = VirtualFileManager.getInstance().findFileByUrl(url);
      //noinspection SimplifiableIfStatement
      if (root != null && VfsUtilCore.isAncestor(root, file, false)) return true;
    }
    return false;
  }

  @Nullable
  public static ServletMappingInfo resolveServletMappingInfo(@NotNull String url, @NotNull WebFacet webFacet) {
    ServletMappingInfo result = null;
    final int urlLength = url.length();

    for (final CommonServletMapping<CommonServlet> mapping : webFacet.getWebModel().getServletMappings()) {
      for (final GenericValue<String> value : mapping.getUrlPatterns()) {
        final String urlPattern = value.getValue();
        if (urlPattern == null) continue;

        final ServletMappingType patternType = ServletMappingType.getPatternType(urlPattern);
        switch (patternType) {
          case EXACT:
            // The pattern "/foo" matches both "foo" and "/foo".
            if (url.equals(urlPattern) || (urlPattern.startsWith("/") && urlPattern.substring(1).equals(url))) {
              return patternType.createMappingInfo(urlPattern, mapping);
            }
            break;

          case EXTENSION: {
            final int patternLength = urlPattern.length();
            // For "*.jsp" (length 5) and "a/b.jsp" (length 7), the region compares url from offset
            // 3 with ".jsp", which matches. Shorter URLs such as ".jsp" fail the length guard.
            if (urlLength >= patternLength &&
                url.regionMatches(urlLength - patternLength + 1, urlPattern, 1, patternLength - 1)) {
              if (result == null || urlPattern.length() > result.getUrlPattern().length()) {
                result = patternType.createMappingInfo(urlPattern, mapping);
              }
            }
            break;
          }

          case PATH: {
            int urlOffset = url.startsWith("/") ? 1 : 0;
            if (url.regionMatches(urlOffset, urlPattern, 1, urlPattern.length() - 2)) {
              if (result == null || urlPattern.length() > result.getUrlPattern().length()) {
                result = patternType.createMappingInfo(urlPattern, mapping);
              }
            }
            break;
          }

          case DEFAULT:
            // An earlier extension or path match keeps priority over the default mapping.
            if (result == null) {
              result = patternType.createMappingInfo(urlPattern, mapping);
            }
            break;
        }
      }
    }

    return result;
  }

  @Nullable
  public WebDirectoryElement getParentWebDirectory(@NotNull PsiFile file) {
    // The original file is used so that a non-physical copy of a file still maps to the virtual
    // file it was copied from.
    final VirtualFile virtualFile = file.getOriginalFile().getVirtualFile();
    if (virtualFile == null) return null;

    return WebDirectoryUtil.findParentWebDirectory(file.getProject(), virtualFile);
  }

  @Nullable
  public String getWebPath(final PsiFile file) {
    return getWebPath(getParentWebDirectory(file), file.getName());
  }

  @Nullable
  public String getWebPath(@NotNull Project project, @NotNull VirtualFile virtualFile) {
    return getWebPath(WebDirectoryUtil.findParentWebDirectory(project, virtualFile), virtualFile.getName());
  }

  /**
   * Null when there is no parent web directory. Parent "/" with "a.jsp" gives "/a.jsp", and parent
   * "/WEB-INF" gives "/WEB-INF/a.jsp".
   */
  private static String getWebPath(@Nullable final WebDirectoryElement parent, @NotNull String name) {
    if (parent != null) {
      final String parentPath = parent.getPath();
      return parentPath.endsWith("/") ? parentPath + name : parentPath + "/" + name;
    }
    return null;
  }

  @Nullable
  public WebDirectoryElement findWebDirectoryElement(@NotNull @NonNls String path, @NotNull WebFacet facet) {
    return WebDirectoryUtil.resolveAbsolutePath(path, facet);
  }

  /**
   * The given module is visited first, then each module that getDependencies returns, in that
   * order.
   */
  public void visitAllFacets(@NotNull Module thisModule, Consumer<? super WebFacet> visitor) {
    final ModuleRootManager moduleRootManager = ModuleRootManager.getInstance(thisModule);
    final Module[] dependencies = moduleRootManager.getDependencies();
    List<Module> modules = new ArrayList<Module>(dependencies.length+1);
    modules.add(thisModule);
    ContainerUtil.addAll(modules, dependencies);

    for (Module module : modules) {
      final Collection<WebFacet> facets = WebFacet.getInstances(module);
      for (WebFacet facet : facets) {
        visitor.consume(facet);
      }
    }
  }

  public Collection<PsiFileSystemItem> getContextsByPath(final String path, @NotNull final Module module) {
    final ArrayList<PsiFileSystemItem> list = new ArrayList<PsiFileSystemItem>();
    // The walk goes through the WebUtil service rather than this instance. Only facets where the
    // path resolves add an element, so the list is empty when none do.
    WebUtil.getWebUtil().visitAllFacets(module, webFacet -> {
      final WebDirectoryUtil webDirectoryUtil = WebDirectoryUtil.getWebDirectoryUtil(module.getProject());
      final WebDirectoryElement directoryElement = webDirectoryUtil.findWebDirectoryElementByPath(path, webFacet);
      if (directoryElement != null) list.add(directoryElement);
    });
    return list;
  }
}
