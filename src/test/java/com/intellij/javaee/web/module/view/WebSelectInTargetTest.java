/*
 * Tests that WebSelectInTarget can select a servlet or filter class named in web.xml, and that
 * ServletUrl and FilterUrl place each under its facet. The fields form one chain of stubs. The
 * project's ProjectFileIndex maps any file to the module, and the module's FacetManager returns
 * the facet. The facet's web app lists one servlet and one filter, and both of their classes sit
 * in the same PsiFile. The module is assigned in the constructor, after the field initialisers, so
 * the code that reads it sees it only when called.
 */
package com.intellij.javaee.web.module.view;

import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetTypeId;
import com.intellij.ide.SelectInContext;
import com.intellij.javaee.web.WebRoot;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.model.xml.Filter;
import com.intellij.javaee.web.model.xml.Servlet;
import com.intellij.javaee.web.model.xml.WebApp;
import com.intellij.javaee.web.module.view.web.FilterUrl;
import com.intellij.javaee.web.module.view.web.ServletUrl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.util.xml.GenericDomValue;
import org.junit.jupiter.api.Test;

import java.util.Collection;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class WebSelectInTargetTest {
  /**
   * Not final: it is set in the constructor, while the project, servlet and filter read it only
   * later, through lambdas and methods.
   */
  private Module myModule;
  private final Project myProject = new Project() {
    @Override
    public <T> T getService(Class<T> serviceClass) {
      // Every file maps to the one module; every other service is null.
      return serviceClass == ProjectFileIndex.class ? serviceClass.cast((ProjectFileIndex)file -> myModule) : null;
    }
  };
  private final PsiFile myFile = new PsiFile() {
    // An in-memory file, so no folder on disk is needed.
    private final VirtualFile myVirtualFile = new LightVirtualFile("AppServlet.java", null, "");

    @Override
    public VirtualFile getVirtualFile() {
      return myVirtualFile;
    }

    @Override
    public Project getProject() {
      return myProject;
    }
  };
  /**
   * Both classes share a name and a parent file, so only object identity tells the servlet's class
   * from the filter's.
   */
  private final PsiClass myServletClass = psiClass();
  private final PsiClass myFilterClass = psiClass();
  private final Servlet myServlet = new Servlet() {
    @Override public GenericDomValue<String> getJspFile() { return null; }
    @Override public GenericDomValue<PsiClass> getServletClass() { return () -> myServletClass; }
    @Override public Module getModule() { return myModule; }
  };
  private final Filter myFilter = new Filter() {
    @Override public GenericDomValue<PsiClass> getFilterClass() { return () -> myFilterClass; }
    @Override public Module getModule() { return myModule; }
  };
  private final WebFacet myFacet = new WebFacet() {
    @Override
    public List<WebRoot> getWebRoots() {
      return List.of();
    }

    @Override
    public WebApp getRoot() {
      return new WebApp() {
        @Override public GenericDomValue<com.intellij.javaee.web.model.xml.WebAppVersion> getVersion() { return null; }
        @Override public List<com.intellij.javaee.web.model.xml.ServletMapping> getServletMappings() { return List.of(); }
        @Override public List<Servlet> getServlets() { return List.of(myServlet); }
        @Override public List<Filter> getFilters() { return List.of(myFilter); }
        @Override public Servlet addServlet() { return null; }
      };
    }
  };

  WebSelectInTargetTest() {
    myModule = new Module() {
      @Override
      public <T> T getService(Class<T> serviceClass) {
        // The service class is not checked: any request gets this FacetManager, which returns the
        // facet for any type id.
        return serviceClass.cast(new FacetManager() {
          @Override
          @SuppressWarnings("unchecked")
          public <F> F getFacetByType(FacetTypeId<F> typeId) {
            return (F)myFacet;
          }
        });
      }
    };
  }

  private PsiClass psiClass() {
    return new PsiClass() {
      @Override public String getName() { return "C"; }
      // The parent is the stub file, which ties each class to the project and, through it, the
      // module.
      @Override public PsiElement getParent() { return myFile; }
    };
  }

  private SelectInContext select(Object selector) {
    return new SelectInContext() {
      @Override public Project getProject() { return myProject; }
      @Override public Object getSelectorInFile() { return selector; }
    };
  }

  @Test
  void servletAndFilterClassesAreShownUnderTheirFacet() {
    WebSelectInTarget target = new WebSelectInTarget();
    assertTrue(target.canSelect(select(myServletClass)));
    // The path runs from the facet to the servlet, in that order.
    assertArrayEquals(new Object[]{myFacet, myServlet}, ServletUrl.getPath(myServlet));
    assertTrue(target.canSelect(select(myFilterClass)));
    assertArrayEquals(new Object[]{myFacet, myFilter}, FilterUrl.getPath(myFilter));
    // a class web.xml does not name, and a selection that is no PSI element, cannot be shown
    assertFalse(target.canSelect(select(psiClass())));
    assertFalse(target.canSelect(select("text")));
  }
}
