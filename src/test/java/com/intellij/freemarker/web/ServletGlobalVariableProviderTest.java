/*
 * Tests the servlet globals offered to FreeMarker templates in a web module. The test wires a
 * project whose file index maps every file to one module. That module has a web facet, and the
 * project's `JspManager` reports one TLD with a taglib URI. The TLD's document metadata describes
 * a single tag, `if`. The test expects five globals in a fixed order, with `JspTaglibs` listing
 * taglibs by URI and each taglib listing its tags.
 */
package com.intellij.freemarker.web;

import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetTypeId;
import com.intellij.freemarker.psi.FtlLanguage;
import com.intellij.freemarker.psi.files.FtlFile;
import com.intellij.freemarker.psi.variables.FtlVariable;
import com.intellij.javaee.web.WebRoot;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.jsp.JspManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.meta.PsiMetaData;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlNSDescriptor;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ServletGlobalVariableProviderTest {
  /**
   * Collects the names of the members a variable's type declares at `place`. `List.add` returns
   * true, so the processor never stops the walk early.
   */
  private static List<String> members(FtlVariable variable, PsiElement place) {
    List<String> names = new ArrayList<>();
    variable.getType().processDeclarations((e, s) -> names.add(((PsiNamedElement)e).getName()), place, ResolveState.initial());
    return names;
  }

  @Test
  void taglibsAreOfferedByUriWithTheirTags() {
    // The namespace descriptor acts as the TLD document's metadata and lists exactly one root tag,
    // `if`.
    XmlNSDescriptor descriptor = new XmlNSDescriptor() {
      @Override
      public XmlElementDescriptor[] getRootElementsDescriptors(XmlDocument document) {
        return new XmlElementDescriptor[]{new XmlElementDescriptor() {
          @Override
          public String getName() {
            return "if";
          }
        }};
      }
    };
    XmlDocument document = new XmlDocument() {
      @Override
      public PsiMetaData getMetaData() {
        return descriptor;
      }
    };
    XmlFile tld = new XmlFile() {
      @Override
      public XmlDocument getDocument() {
        return document;
      }
    };
    // Only `getPossibleTldFiles` and `getTaglibUri` supply data: one TLD and its URI. The other
    // methods return empty values.
    JspManager jspManager = new JspManager() {
      @Override public XmlFile getTldFileByUri(String uri, Module module, JspFile context) { return null; }
      @Override public String[] getPossibleTldUris(JspFile context) { return new String[0]; }
      @Override public String getPrefixForNamespace(String namespaceUri, JspFile context) { return null; }
      @Override public Collection<XmlFile> getPossibleTldFiles(Module module) { return List.of(tld); }
      @Override public String getTaglibUri(XmlFile file) { return "http://example.com/core"; }
    };
    WebFacet facet = new WebFacet() {
      @Override
      public List<WebRoot> getWebRoots() {
        return List.of();
      }
    };
    // Any service request gets this facet manager. The manager returns the web facet only for the
    // web facet type id.
    Module module = new Module() {
      @Override
      public <T> T getService(Class<T> serviceClass) {
        return serviceClass.cast(new FacetManager() {
          @Override
          @SuppressWarnings("unchecked")
          public <F> F getFacetByType(FacetTypeId<F> typeId) {
            return typeId == WebFacet.ID ? (F)facet : null;
          }
        });
      }
    };
    Project project = new Project() {
      @Override
      public <T> T getService(Class<T> serviceClass) {
        // The file index is a lambda that returns the same module for any file, which puts the
        // template in the web module.
        if (serviceClass == ProjectFileIndex.class) return serviceClass.cast((ProjectFileIndex)file -> module);
        return serviceClass == JspManager.class ? serviceClass.cast(jspManager) : null;
      }
    };
    FtlFile page = new FtlFile(null, FtlLanguage.INSTANCE) {
      private final VirtualFile myVirtualFile = new LightVirtualFile("page.ftl", null, "");

      @Override
      public VirtualFile getVirtualFile() {
        return myVirtualFile;
      }

      @Override
      public Project getProject() {
        return project;
      }
    };

    List<? extends FtlVariable> variables = new ServletGlobalVariableProvider().getGlobalVariables(page);
    // The order of the five names is part of the expectation.
    assertEquals(List.of("JspTaglibs", "Application", "Session", "RequestParameters", "Request"),
                 variables.stream().map(FtlVariable::getName).toList());
    assertEquals(List.of("http://example.com/core"), members(variables.get(0), page));
    // The double-brace initializer collects the raw declarations of `JspTaglibs`. The first of
    // them is the taglib variable itself, not just its name.
    FtlVariable taglib = (FtlVariable)new ArrayList<PsiElement>() {{
      variables.get(0).getType().processDeclarations((e, s) -> add(e), page, ResolveState.initial());
    }}.get(0);
    // The taglib variable navigates to its TLD file, and its members are the tags of that TLD.
    assertSame(tld, taglib.getNavigationElement());
    assertEquals(List.of("if"), members(taglib, page));
  }
}
