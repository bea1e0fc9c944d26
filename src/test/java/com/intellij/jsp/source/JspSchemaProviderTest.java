package com.intellij.jsp.source;

import com.intellij.jsp.JspManager;
import com.intellij.lang.Language;
import com.intellij.lang.jsp.JspxFileViewProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import org.junit.jupiter.api.Test;

import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class JspSchemaProviderTest {
  private final XmlFile myCoreTld = new XmlFile() {
    @Override
    public VirtualFile getVirtualFile() {
      return null;
    }
  };

  private final Project myProject = new Project() {
    @Override
    public <T> T getService(Class<T> serviceClass) {
      if (serviceClass == PsiManager.class) return serviceClass.cast(myPsiManager);
      if (serviceClass != JspManager.class) return null;
      return serviceClass.cast(new JspManager() {
        @Override
        public XmlFile getTldFileByUri(String uri, Module module, JspFile context) {
          return "http://java.sun.com/jsp/jstl/core".equals(uri) ? myCoreTld : null;
        }

        @Override
        public String[] getPossibleTldUris(JspFile context) {
          return new String[]{"http://java.sun.com/jsp/jstl/core"};
        }

        @Override
        public String getPrefixForNamespace(String namespaceUri, JspFile context) {
          return "http://java.sun.com/jsp/jstl/core".equals(namespaceUri) ? "C" : null;
        }
      });
    }
  };

  private final PsiManager myPsiManager = new PsiManager() {
    @Override
    public Project getProject() {
      return myProject;
    }
  };

  private JspFile page(boolean jspViews) {
    return new JspFile() {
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

      @Override
      public VirtualFile getVirtualFile() {
        return null;
      }

      @Override
      public PsiManager getManager() {
        return myPsiManager;
      }

      @Override
      public FileViewProvider getViewProvider() {
        JspFile self = this;
        return jspViews ? new JspxFileViewProvider() {
          @Override
          public PsiManager getManager() {
            return myPsiManager;
          }

          @Override
          public VirtualFile getVirtualFile() {
            return null;
          }

          @Override
          public PsiFile getPsi(Language target) {
            return self;
          }
        } : new FileViewProvider() {
          @Override
          public PsiManager getManager() {
            return myPsiManager;
          }

          @Override
          public VirtualFile getVirtualFile() {
            return null;
          }
        };
      }
    };
  }

  @Test
  void jspPagesFindTheirTagLibrariesAsSchemas() {
    JspSchemaProvider provider = new JspSchemaProvider();
    JspFile page = page(true);
    assertTrue(provider.isAvailable(page));
    assertSame(myCoreTld, provider.getSchema("http://java.sun.com/jsp/jstl/core", null, page));
    assertNull(provider.getSchema("http://example.org/none", null, page));
    assertEquals(Set.of("http://java.sun.com/jsp/jstl/core", "urn:jsptagdir:/WEB-INF/tags"), provider.getAvailableNamespaces(page, "out"));
    assertEquals("c", provider.getDefaultPrefix("http://java.sun.com/jsp/jstl/core", page));
    assertNull(provider.getDefaultPrefix("http://example.org/none", page));
  }

  @Test
  void otherFilesHaveNoJspSchemas() {
    JspSchemaProvider provider = new JspSchemaProvider();
    JspFile plain = page(false);
    assertFalse(provider.isAvailable(plain));
    assertNull(provider.getSchema("http://java.sun.com/jsp/jstl/core", null, plain));
  }
}
