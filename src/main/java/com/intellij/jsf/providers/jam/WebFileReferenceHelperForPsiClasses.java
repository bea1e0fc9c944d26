/*
 * Decides which Java source files take part in web file reference resolution, and supplies the web
 * root directories against which their paths resolve. isMine accepts a Java file only when its
 * module has JSF support and one of the file's classes carries a resource-dependency annotation in
 * either namespace. It also accepts the file when flows are supported and some method of such a
 * class carries the flow-definition annotation. getContexts then gathers the web root directories
 * of every web facet in the file's module.
 */
package com.intellij.jsf.providers.jam;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.ide.highlighter.JavaFileType;
import com.intellij.javaee.web.WebRoot;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.psi.resolve.reference.impl.providers.WebFileReferenceHelper;
import com.intellij.jsf.constants.JsfAnnotationsConstants;
import com.intellij.jsf.utils.JsfCommonUtils;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public class WebFileReferenceHelperForPsiClasses extends WebFileReferenceHelper {
  /**
   * Covers the single and plural resource-dependency annotations under both the javax and jakarta
   * names, so either namespace matches.
   */
  private static final Collection<String> RESOURCE_ANNOTATIONS = ContainerUtil.immutableList(JsfAnnotationsConstants.RESOURCE_DEPENDENCY.javax(),
                                                                                             JsfAnnotationsConstants.RESOURCE_DEPENDENCY.jakarta(),
                                                                                             JsfAnnotationsConstants.RESOURCE_DEPENDENCIES.javax(),
                                                                                             JsfAnnotationsConstants.RESOURCE_DEPENDENCIES.jakarta());

  public boolean isMine(@NotNull Project project, @NotNull VirtualFile file) {
    final Module module = ModuleUtilCore.findModuleForFile(file, project);
    // Files outside any module are never handled.
    if (module == null) return false;
    if (FileTypeRegistry.getInstance().isFileOfType(file, JavaFileType.INSTANCE) &&
        JsfCommonUtils.isJsfSupported(module)) {
      final PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
      // Computed once per file rather than per class, since it depends only on the module.
      final boolean flowSupported = JsfCommonUtils.isFlowSupported(module);
      if (psiFile instanceof PsiJavaFile) {
        final PsiJavaFile psiJavaFile = (PsiJavaFile) psiFile;
        for (final PsiClass psiClass : psiJavaFile.getClasses()) {
          // Checks class-level annotations first and stops at the first match, so method scanning
          // happens only for classes without one.
          if (AnnotationUtil.isAnnotated(psiClass, RESOURCE_ANNOTATIONS, 0)) {
            return true;
          }
          if (flowSupported) {
            for (final PsiMethod method : psiClass.getMethods()) {
              // The flow-definition name is resolved per module through fqn(module), so the
              // matching namespace follows the module.
              if (AnnotationUtil.isAnnotated(method, JsfAnnotationsConstants.FLOW_DEFINITION.fqn(module), 0)) {
                return true;
              }
            }
          }
        }
      }
    }
    return false;
  }

  /**
   * Returns an empty list when the file belongs to no module, so getContexts then yields no
   * contexts.
   */
  private static Collection<WebFacet> getWebFacets(final Project project, final VirtualFile file) {
    final Module module = ModuleUtilCore.findModuleForFile(file, project);
    if (module != null) {
      return WebFacet.getInstances(module);
    }
    return Collections.emptyList();
  }

  @NotNull
  public Collection<PsiFileSystemItem> getContexts(@NotNull Project project, @NotNull VirtualFile file) {
    final Collection<PsiFileSystemItem> defaultResult = new ArrayList<>();
    final Collection<WebFacet> facets = getWebFacets(project, file);
    for (final WebFacet facet : facets) {
      for (final WebRoot webRoot : facet.getWebRoots(true)) {
        final VirtualFile vFile = webRoot.getFile();
        if (vFile != null) {
          // Directories accumulate in facet order then root order. Roots whose file is null are
          // skipped, and the same directory reached through two facets is added twice.
          defaultResult.add(PsiManager.getInstance(project).findDirectory(vFile));
        }
      }
    }
    return defaultResult;
  }
}
