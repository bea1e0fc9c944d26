package com.intellij.jsp.source;

import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.web.WebRoot;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.jsp.JspManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagChild;
import com.intellij.psi.xml.XmlTagValue;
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

  private static XmlTag tag(String name, String text, XmlTag... subTags) {
    return new XmlTag() {
      @Override
      public String getName() {
        return name;
      }

      @Override
      public XmlTag[] getSubTags() {
        return subTags;
      }

      @Override
      public XmlTagValue getValue() {
        XmlTagChild child = new XmlTagChild() {
          @Override
          public String getText() {
            return text;
          }
        };
        return () -> new XmlTagChild[]{child};
      }
    };
  }

  private static XmlFile xmlFile(VirtualFile file, XmlTag root) {
    return new XmlFile() {
      @Override
      public VirtualFile getVirtualFile() {
        return file;
      }

      @Override
      public XmlTag getRootTag() {
        return root;
      }
    };
  }

  @Test
  void taglibUrisMappedInWebXmlResolveToTheirTldFiles() throws IOException {
    Path webInf = Files.createDirectories(myDir.resolve("web/WEB-INF"));
    Files.writeString(webInf.resolve("web.xml"), "<web-app/>");
    Files.writeString(webInf.resolve("my.tld"), "<taglib/>");
    VirtualFile webRoot = VirtualFileManager.getInstance().findFileByUrl("file://" + myDir.resolve("web"));
    VirtualFile tld = webRoot.findChild("WEB-INF").findChild("my.tld");

    XmlFile tldFile = xmlFile(tld, tag("taglib", ""));
    XmlFile webXml = xmlFile(webRoot.findChild("WEB-INF").findChild("web.xml"), tag(
      "web-app", "",
      tag("jsp-config", "",
          tag("taglib", "", tag("taglib-uri", " http://example.com/my "), tag("taglib-location", "/WEB-INF/my.tld")),
          tag("taglib", "", tag("taglib-uri", "http://example.com/gone"), tag("taglib-location", "/WEB-INF/gone.tld")))));
    Map<String, XmlFile> psi = new HashMap<>();
    psi.put(tld.getPath(), tldFile);
    psi.put(webXml.getVirtualFile().getPath(), webXml);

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
            return psi.get(file.getPath());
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

    JspManager manager = new JspManagerImpl(project);
    assertSame(tldFile, manager.getTldFileByUri("http://example.com/my", projectModule, null));
    assertNull(manager.getTldFileByUri("http://example.com/gone", projectModule, null));
    assertArrayEquals(new String[]{"http://example.com/my"}, manager.getPossibleTldUris(projectModule));
    assertEquals(List.of(tldFile), List.copyOf(manager.getPossibleTldFiles(projectModule)));

    // a relative URI is looked up from the page's web application only, never through the module's map
    JspFile page = new JspFile() {
      @Override
      public String getName() {
        return "index.jsp";
      }

      @Override
      public VirtualFile getVirtualFile() {
        return webRoot;
      }

      @Override
      public Project getProject() {
        return project;
      }

      @Override
      public PsiClass getJavaClass() {
        return null;
      }

      @Override
      public XmlTag[] getDirectiveTags(JspDirectiveKind directiveKind, boolean searchInIncludes) {
        return XmlTag.EMPTY;
      }

      @Override
      public XmlTag createDirective(XmlTag context, JspDirectiveKind directiveKind) {
        return null;
      }

      @Override
      public boolean isTagPage() {
        return false;
      }
    };
    assertSame(tldFile, manager.getTldFileByUri("urn:jsptld:/WEB-INF/my.tld", projectModule, page));
    assertNull(manager.getTldFileByUri("urn:jsptld:/WEB-INF/my.tld", projectModule, null));
    assertNull(manager.getTldFileByUri("urn:jsptld:/WEB-INF/gone.tld", projectModule, page));
  }
}
