/*
 * Checks the XML schema provider for JSP pages. The JspManager service is replaced by a stub that
 * knows only the JSTL core URI, so each schema, namespace and prefix the provider returns traces
 * back to the stub. XML files that are not JSP pages get neither availability nor schemas.
 */
package com.intellij.jsp.source;

import com.intellij.jsp.JspManager;
import com.intellij.jsp.JspTestPages;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.xml.XmlFile;
import org.junit.jupiter.api.Test;

import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class JspSchemaProviderTest {
  /**
   * A stub descriptor with no virtual file; the tests compare it by identity only.
   */
  private final XmlFile myCoreTld = new XmlFile() {
    @Override
    public VirtualFile getVirtualFile() {
      return null;
    }
  };

  @Test
  void jspPagesFindTheirTagLibrariesAsSchemas() {
    JspTestPages pages = new JspTestPages();
    pages.service(JspManager.class, new JspManager() {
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
        // The stub answers with "C", unlike the page's "c", which shows the default prefix comes
        // from the manager and not from the page text.
        return "http://java.sun.com/jsp/jstl/core".equals(namespaceUri) ? "C" : null;
      }
    });
    JspSchemaProvider provider = new JspSchemaProvider();
    JspFile page = pages.page("index.jsp", "<c:out value=\"x\"/>");
    assertTrue(provider.isAvailable(page));
    assertSame(myCoreTld, provider.getSchema("http://java.sun.com/jsp/jstl/core", null, page));
    assertNull(provider.getSchema("http://example.org/none", null, page));
    // The stub's URI plus the provider's default tag-folder namespace; a Set is compared, so order
    // is ignored.
    assertEquals(Set.of("http://java.sun.com/jsp/jstl/core", "urn:jsptagdir:/WEB-INF/tags"), provider.getAvailableNamespaces(page, "out"));
    assertEquals("C", provider.getDefaultPrefix("http://java.sun.com/jsp/jstl/core", page));
    assertNull(provider.getDefaultPrefix("http://example.org/none", page));
  }

  @Test
  void otherFilesHaveNoJspSchemas() {
    JspSchemaProvider provider = new JspSchemaProvider();
    // An XML file whose view provider has no manager and no virtual file.
    XmlFile plain = new XmlFile() {
      @Override
      public VirtualFile getVirtualFile() {
        return null;
      }

      @Override
      public FileViewProvider getViewProvider() {
        return new FileViewProvider() {
          @Override
          public PsiManager getManager() {
            return null;
          }

          @Override
          public VirtualFile getVirtualFile() {
            return null;
          }
        };
      }
    };
    assertFalse(provider.isAvailable(plain));
    assertNull(provider.getSchema("http://java.sun.com/jsp/jstl/core", null, plain));
  }
}
