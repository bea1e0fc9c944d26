/*
 * Builds a JSP page with a tagdir taglib directive and checks the references that
 * TagdirReferenceProvider puts on its attribute value. A stub Project answers two service lookups:
 * a file index that puts every file in one module, and a JspManager that lists possible taglib
 * URIs for that module only. The page is parsed through that project's PsiManager, and the tagdir
 * value element is handed to the provider. The test checks one reference per path segment, the
 * text range of each, and the tag folders offered as completion variants.
 */
package com.intellij.jsp.source;

import com.intellij.jsp.JspManager;
import com.intellij.jsp.JspTestPages;
import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlFile;
import com.intellij.testFramework.LightVirtualFile;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class TagdirReferenceProviderTest {
  @Test
  void eachSegmentOfATagdirIsAReferenceAndTagFoldersAreOfferedAsVariants() {
    Module module = new Module() {};
    // Only ProjectFileIndex and JspManager are supplied; any other service request gets null.
    Project project = new Project() {
      @Override
      public <T> T getService(Class<T> serviceClass) {
        // The lambda implements the index's single lookup, so every file maps to the test's
        // module.
        if (serviceClass == ProjectFileIndex.class) return serviceClass.cast((ProjectFileIndex)file -> module);
        if (serviceClass != JspManager.class) return null;
        return serviceClass.cast(new JspManager() {
          @Override
          public XmlFile getTldFileByUri(String uri, Module module, JspFile context) {
            return null;
          }

          @Override
          public String[] getPossibleTldUris(JspFile context) {
            return new String[0];
          }

          @Override
          public String[] getPossibleTldUris(Module aModule) {
            // Only the test's module gets URIs. The middle one is an ordinary taglib URI mixed in
            // with the two tagdir URIs.
            return aModule != module ? new String[0]
                                     : new String[]{"urn:jsptagdir:/WEB-INF/tags/forms", "http://example.com/c", "urn:jsptagdir:/WEB-INF/tags"};
          }

          @Override
          public String getPrefixForNamespace(String namespaceUri, JspFile context) {
            return null;
          }
        });
      }
    };
    String text = "<%@ taglib prefix=\"f\" tagdir=\"/WEB-INF/tags/forms\" %>";
    // The offset of "/WEB" falls inside the value token, and getParentOfType climbs from that
    // token to the enclosing XmlAttributeValue.
    PsiElement value = PsiTreeUtil.getParentOfType(JspTestPages.parse(new LightVirtualFile("index.jsp", NewJspLanguage.getInstance(), text),
                                                                      PsiManager.getInstance(project)).findElementAt(text.indexOf("/WEB")),
                                                   XmlAttributeValue.class);

    // The ProcessingContext argument is passed as null.
    PsiReference[] references = new TagdirReferenceProvider().getReferencesByElement(value, null);
    assertEquals(List.of("WEB-INF", "tags", "forms"), Arrays.stream(references).map(PsiReference::getCanonicalText).toList());
    // The range is relative to the value element, so applying it to the element's own text yields
    // the segment.
    assertEquals("tags", references[1].getRangeInElement().substring(value.getText()));
    // The expected variants keep the order of the URI list and leave out the non-tagdir URI.
    assertEquals(List.of("tags/forms", "tags"), Arrays.asList(references[1].getVariants()));
  }
}
