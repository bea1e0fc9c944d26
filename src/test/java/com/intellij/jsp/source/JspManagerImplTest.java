package com.intellij.jsp.source;

import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.web.WebRoot;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.jsp.JspManager;
import com.intellij.jsp.JspTestPages;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.xml.XmlFileImpl;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.xml.XmlFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class JspManagerImplTest {
  @TempDir Path myDir;

  @Test
  void taglibUrisMappedInWebXmlResolveToTheirTldFiles() throws IOException {
    Path webInf = Files.createDirectories(myDir.resolve("web/WEB-INF"));
    Files.writeString(webInf.resolve("web.xml"), "<web-app><jsp-config><taglib><taglib-uri> http://example.com/my </taglib-uri>"
      + "<taglib-location>/WEB-INF/my.tld</taglib-location></taglib><taglib><taglib-uri>http://example.com/gone</taglib-uri>"
      + "<taglib-location>/WEB-INF/gone.tld</taglib-location></taglib></jsp-config></web-app>");
    Files.writeString(webInf.resolve("my.tld"), "<taglib/>");
    VirtualFile webRoot = VirtualFileManager.getInstance().findFileByUrl("file://" + myDir.resolve("web"));
    Map<String, XmlFile> psi = new HashMap<>();

    Module[] projectModuleHolder = new Module[1];
    WebFacet facet = new WebFacet() {
      @Override
      public List<WebRoot> getWebRoots() {
        return List.of(new WebRoot(webRoot.getUrl(), "/"));
      }

      @Override
      public Module getModule() {
        return projectModuleHolder[0];
      }
    };
    Module module = new Module() {
      @Override
      public <T> T getService(Class<T> serviceClass) {
        return serviceClass != FacetManager.class ? null : serviceClass.cast(new FacetManager() {
          @Override
          @SuppressWarnings("unchecked")
          public <F> Collection<F> getFacetsByType(FacetTypeId<F> typeId) {
            return typeId == WebFacet.ID ? (Collection<F>)List.of(facet) : List.of();
          }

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
        if (serviceClass == ProjectFileIndex.class) return serviceClass.cast((ProjectFileIndex)file -> projectModuleHolder[0]);
        if (serviceClass != PsiManager.class) return null;
        Project self = this;
        return serviceClass.cast(new PsiManager() {
          @Override
          public Project getProject() {
            return self;
          }

          @Override
          public XmlFile findFile(VirtualFile file) {
            return psi.computeIfAbsent(file.getPath(), path -> {
              try {
                return new XmlFileImpl(this, file, Files.readString(file.toNioPath()));
              }
              catch (IOException e) {
                return null;
              }
            });
          }
        });
      }
    };
    Module projectModule = new Module() {
      @Override
      public Project getProject() {
        return project;
      }

      @Override
      public <T> T getService(Class<T> serviceClass) {
        return module.getService(serviceClass);
      }
    };

    projectModuleHolder[0] = projectModule;

    XmlFile tldFile = (XmlFile)PsiManager.getInstance(project).findFile(webRoot.findFileByRelativePath("WEB-INF/my.tld"));
    JspManager manager = new JspManagerImpl(project);
    assertSame(tldFile, manager.getTldFileByUri("http://example.com/my", projectModule, null));
    assertNull(manager.getTldFileByUri("http://example.com/gone", projectModule, null));
    assertArrayEquals(new String[]{"http://example.com/my"}, manager.getPossibleTldUris(projectModule));
    assertEquals(List.of(tldFile), List.copyOf(manager.getPossibleTldFiles(projectModule)));

    // a relative URI is looked up from the page's web application only, never through the module's map
    Files.writeString(myDir.resolve("web/index.jsp"), "<%@ taglib prefix=\"my\" uri=\"urn:jsptld:/WEB-INF/my.tld\" %><my:tag/>");
    JspFile page = JspTestPages.parse(webRoot.findChild("index.jsp"), PsiManager.getInstance(project));
    assertSame(tldFile, manager.getTldFileByUri("urn:jsptld:/WEB-INF/my.tld", projectModule, page));
    assertNull(manager.getTldFileByUri("urn:jsptld:/WEB-INF/my.tld", projectModule, null));
    assertNull(manager.getTldFileByUri("urn:jsptld:/WEB-INF/gone.tld", projectModule, page));
  }
}
