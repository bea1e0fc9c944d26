/*
 * Checks the quick fix offered for an attribute that a tag-folder tag does not declare. In the
 * first test a temp folder becomes a web root holding a JSPX page and a tag file. The attribute is
 * found through the page's PSI, the registered providers are asked in order, and the first fix
 * found is applied; the tag file then gains an attribute directive. The second test calls the
 * provider directly on an attribute whose file is not a JSP file, and on an attribute of a JSTL
 * tag, and expects null for both.
 */
package com.intellij.jsp.javaee.web;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.javaee.web.WebFacetFixture;
import com.intellij.jsp.JspTestPages;
import com.intellij.lang.jspx.JspxLanguageImpl;
import com.intellij.psi.PsiFile;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.xml.XmlUndefinedElementFixProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;

import static org.junit.jupiter.api.Assertions.*;

class JspUndefinedElementFixProviderTest {
  @Test
  void undefinedAttributeOfATagdirTagInJspxGetsAFixThatDeclaresItInTheTagFile(@TempDir Path dir) throws IOException {
    // The same opening tag starts the tag file and the expected result, so the assertion at the
    // end sees exactly one inserted directive before the closing tag.
    String root = "<jsp:root xmlns:jsp=\"http://java.sun.com/JSP/Page\" version=\"2.0\">";
    Path tagFile = Files.writeString(Files.createDirectories(dir.resolve("WEB-INF/tags/my")).resolve("card.tagx"), root + "</jsp:root>");
    Path page = Files.writeString(dir.resolve("index.jspx"), "<jsp:root xmlns:my=\"urn:jsptagdir:/WEB-INF/tags/my\"><my:card extra=\"t\"/></jsp:root>");
    WebFacetFixture fixture = new WebFacetFixture();
    // Registering the temp folder as web root "/" lets the page's tag-folder namespace resolve to
    // WEB-INF/tags/my; the page PSI is read only after this step, so the tag gets a descriptor.
    fixture.facet.addWebRootNoFire(WebFacetFixture.file(dir).getUrl(), "/");
    XmlAttribute extra = ((JspFile)fixture.psi(page)).getRootTag().getSubTags()[0].getAttribute("extra");
    assertNotNull(extra.getParent().getDescriptor()); // from the implicit tag library of the tag folder

    // the registered providers are asked in turn, as the IDE does for an undefined attribute
    IntentionAction[] fixes = XmlUndefinedElementFixProvider.EP_NAME.getExtensionList().stream()
      .map(provider -> provider.createFixes(extra)).filter(Objects::nonNull).findFirst().orElseThrow();
    assertEquals("Create attribute 'extra' in tag file card.tagx", fixes[0].getText());
    // The editor argument is null; the fix writes into card.tagx, not into the page whose file is
    // passed.
    fixes[0].invoke(fixture.project, null, extra.getContainingFile());
    // The directive is appended as the last child of the tag file's root, right before its closing
    // tag.
    assertEquals(root + "<jsp:directive.attribute name=\"extra\"/></jsp:root>", fixture.psi(tagFile).getText());
  }

  @Test
  void noFixOutsideJspFilesOrForOtherTagLibraries() {
    JspUndefinedElementFixProvider provider = new JspUndefinedElementFixProvider();
    // Only getName and getContainingFile are overridden; the containing file is a bare PsiFile
    // rather than a JspFile, which is enough for the provider to return null.
    assertNull(provider.createFixes(new XmlAttribute() {
      @Override
      public String getName() {
        return "title";
      }

      @Override
      public PsiFile getContainingFile() {
        return new PsiFile() {
        };
      }
    }));
    // This c:out has a descriptor from a tag library descriptor, not from a tag folder, so the
    // provider has no tag file to add the attribute to.
    XmlAttribute title = new JspTestPages().page("index.jspx", JspxLanguageImpl.INSTANCE,
      "<jsp:root xmlns:c=\"http://java.sun.com/jsp/jstl/core\"><c:out title=\"t\"/></jsp:root>").getRootTag().getSubTags()[0].getAttribute("title");
    assertNull(provider.createFixes(title));
  }
}
