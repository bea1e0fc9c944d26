/*
 * Lets the IDE's Select In action reveal a PSI element in the Web tool window. A single static
 * method builds the tree path to the element, and both the availability check and the selection
 * call it afresh, so a non-empty path is what makes the target available. The path comes from a
 * web-root file if the element's file lies under one. Otherwise it may hold a servlet or filter
 * path for a selected class, followed by the facet path and the XML file when that file is one of
 * a web facet's descriptors.
 */
package com.intellij.javaee.web.module.view;

import com.intellij.ide.SelectInContext;
import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.javaee.module.components.FacetUrl;
import com.intellij.javaee.module.view.FrameworkSelectInTarget;
import com.intellij.javaee.module.view.SelectInTargetUtil;
import com.intellij.javaee.web.WebRolesUtil;
import com.intellij.javaee.web.WebUtil;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.facet.WebFacetType;
import com.intellij.javaee.web.filter.role.FilterClassRole;
import com.intellij.javaee.web.model.xml.Filter;
import com.intellij.javaee.web.model.xml.Servlet;
import com.intellij.javaee.web.module.view.web.FilterUrl;
import com.intellij.javaee.web.module.view.web.ServletUrl;
import com.intellij.javaee.web.module.view.web.WebRootFileUrl;
import com.intellij.javaee.web.module.view.web.WebView;
import com.intellij.javaee.web.servlet.role.ServletClassRole;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Comparing;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.descriptors.ConfigFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class WebSelectInTarget extends FrameworkSelectInTarget {
  /**
   * Returns an empty array when nothing applies: a selector that is not a PSI element, an element
   * outside any web facet, or one that matches no web root, servlet or filter class, or facet
   * descriptor.
   */
  private static Object[] getPathToSelect(SelectInContext context) {
    Object selector = context.getSelectorInFile();

    if (!(selector instanceof PsiElement)) {
      return ArrayUtilRt.EMPTY_OBJECT_ARRAY;
    }

    PsiElement element = (PsiElement)selector;

    WebFacet webFacet = WebUtil.getWebFacet(element);
    if (webFacet == null) return ArrayUtilRt.EMPTY_OBJECT_ARRAY;

    List<Object> treePath = new ArrayList<>();
    PsiFile containingFile = element.getContainingFile();
    Project project = element.getProject();

    // The containing file is looked up rather than the element, falling back to the element when
    // it has no file. A web-root hit ends the search at once.
    Object[] path = WebRootFileUrl.getPath(containingFile == null ? element : containingFile);
    if (path != null) {
      ContainerUtil.addAll(treePath, path);
      return ArrayUtil.toObjectArray(treePath);
    }

    PsiClass aClass = SelectInTargetUtil.getClassSelected(element);

    if (aClass != null) {

      ServletClassRole servletRole = WebRolesUtil.getServletRole(aClass);
      Servlet servlet = servletRole == null ? null : servletRole.getServlet();

      final FilterClassRole filterRole = WebRolesUtil.getFilterRole(aClass);
      final Filter filter = filterRole == null ? null : filterRole.getFilter();

      // A class with a servlet role takes precedence; its filter role is used only when it has no
      // servlet.
      if (servlet != null) {
        ContainerUtil.addAll(treePath, ServletUrl.getPath(servlet));
      }
      else if (filter != null) {
        ContainerUtil.addAll(treePath, FilterUrl.getPath(filter));
      }
    }

    // An XmlFile selector is used directly, because the parent lookup starts above the element.
    XmlFile xmlFile = element instanceof XmlFile ? (XmlFile)element : (XmlFile)PsiTreeUtil.getParentOfType(element, XmlFile.class);

    if (xmlFile != null) {
      Module module = JamCommonUtil.findModuleForPsiElement(xmlFile);
      if (module != null) {
        // Stops at the first facet of the module whose descriptor list holds the same virtual
        // file, so the facet path and the file are added at most once.
        LOOP:
        for (WebFacet facet : WebFacet.getInstances(module)) {
          for (ConfigFile descriptor : facet.getDescriptorsContainer().getConfigFiles()) {
            if (Comparing.equal(descriptor.getVirtualFile(), xmlFile.getVirtualFile())) {
              addFoundDescriptor(project, treePath, facet, xmlFile);
              break LOOP;
            }
          }
        }
      }
    }

    return ArrayUtil.toObjectArray(treePath);
  }

  /**
   * Computes the full path only to test it for emptiness; selectIn computes it again.
   */
  public boolean canSelect(SelectInContext context) {
    return getPathToSelect(context).length > 0;
  }

  public void selectIn(SelectInContext context, boolean requestFocus) {
    WebView.select(context.getProject(), getPathToSelect(context), requestFocus);
  }

  public String getToolWindowId() {
    return "Web";
  }

  @NotNull
  public String getPresentableName() {
    return WebFacetType.getInstance().getPresentableName();
  }

  /**
   * Appends the facet's path, then the XML file as the final tree node below it.
   */
  private static void addFoundDescriptor(final Project project, final List<Object> treePath, final WebFacet facet, final XmlFile xmlFile) {
    ContainerUtil.addAll(treePath, FacetUrl.getPath(facet));
    treePath.add(xmlFile);
  }
}
