/*
 * Tests the references the JSP reference contributor adds to attribute values and TLD tags. Pages
 * are written into a temporary web root that also holds a TLD, then parsed through a web facet
 * fixture. The tests read the canonical texts of each value's references and check import lists,
 * bean names, taglib URIs, JSP document variables, and a TLD's validator and listener classes.
 */
package com.intellij.jsp.javaee.web;

import com.intellij.javaee.web.WebFacetFixture;
import com.intellij.jsp.highlighter.JspxFileType;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ProcessingContext;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JspReferenceContributorTest {
  @TempDir Path myDir;

  /** A page written in a web root whose WEB-INF holds t.tld, read by the host's PSI manager. */
  private PsiFile page(String name, String text) throws IOException {
    // Every page has a t.tld in WEB-INF, so a taglib uri can resolve to it.
    Files.writeString(Files.createDirectories(myDir.resolve("WEB-INF")).resolve("t.tld"), "<taglib/>");
    Files.writeString(myDir.resolve(name), text);
    // This fixture is created without the directory; the web root is added to its facet on the
    // next line.
    WebFacetFixture fixture = new WebFacetFixture();
    fixture.facet.addWebRootNoFire(WebFacetFixture.file(myDir).getUrl(), "/");
    return fixture.psi(myDir.resolve(name));
  }

  /** The values of the page's attributes of that name, in order. */
  private static List<XmlAttributeValue> values(PsiFile page, String attributeName) {
    // Attributes are matched by name only, so prefixed and unprefixed tags both contribute, kept
    // in document order.
    return PsiTreeUtil.findChildrenOfType(page, XmlAttribute.class).stream().filter(attribute -> attribute.getName().equals(attributeName))
      .map(XmlAttribute::getValueElement).toList();
  }

  private static List<String> texts(XmlAttributeValue value) {
    return Arrays.stream(value.getReferences()).map(PsiReference::getCanonicalText).toList();
  }

  @Test
  void importsOfAPageDirectiveGetOneReferencePerEntry() throws IOException {
    // The import list gives one reference per comma-separated entry: "java.util.*, java.io.File"
    // yields the two entries without the space after the comma.
    XmlAttributeValue imports = values(page("index.jsp", "<%@ page import=\"java.util.*, java.io.File\" %>"), "import").get(0);
    assertEquals(List.of("java.util.*", "java.io.File"), texts(imports));
  }

  @Test
  void beanNamesGetReferencesOnlyOnTagsOfTheJspNamespace() throws IOException {
    PsiFile page = page("index.jsp", "<jsp:useBean id=\"cart\" class=\"shop.Cart\"/><jsp:getProperty name=\"cart\"/><x:getProperty name=\"cart\"/>");
    List<XmlAttributeValue> names = values(page, "name");
    // Value 0 is the name on jsp:getProperty, since useBean has only id and class. The same
    // attribute on x:getProperty gets no reference.
    assertEquals(List.of("cart"), texts(names.get(0)));
    assertEquals(List.of(), texts(names.get(1)));
  }

  @Test
  void aTaglibUriResolvesToTheTldThePageSees() throws IOException {
    XmlAttributeValue uri = values(page("index.jsp", "<%@ taglib prefix=\"t\" uri=\"/WEB-INF/t.tld\" %>"), "uri").get(0);
    // The first reference of the uri resolves to the TLD file itself.
    assertEquals("t.tld", ((PsiFile)uri.getReferences()[0].resolve()).getName());
  }

  @Test
  void aJspxDocumentHasItsTypeAndAVarOnItsPrefixedTagGetsItsReference() throws IOException {
    XmlAttributeValue var = values(page("index.jspx", "<jsp:root xmlns:jsp=\"http://java.sun.com/JSP/Page\" "
                                        + "xmlns:c=\"http://java.sun.com/jsp/jstl/core\"><c:set var=\"total\"/></jsp:root>"), "var").get(0);
    // The .jspx name makes the file a JSP document, and the var on c:set gets a reference named
    // total.
    assertSame(JspxFileType.INSTANCE, var.getContainingFile().getFileType());
    assertEquals(List.of("total"), texts(var));
  }

  @Test
  void validatorAndListenerClassesOfATldGetClassReferences() throws IOException {
    Path tld = Files.writeString(Files.createDirectories(myDir.resolve("WEB-INF")).resolve("v.tld"),
      "<taglib xmlns=\"http://java.sun.com/xml/ns/javaee\"><validator><validator-class>x.Check</validator-class></validator>"
      + "<listener><listener-class>x.Startup</listener-class></listener></taglib>");
    PsiFile file = new WebFacetFixture().psi(tld);
    PsiReferenceRegistrar registrar = new PsiReferenceRegistrar();
    new JspReferenceContributor().registerReferenceProviders(registrar);
    List<String> names = new ArrayList<>();
    for (XmlTag tag : PsiTreeUtil.findChildrenOfType(file, XmlTag.class)) {
      // A fresh context for each tag, shared by every registration checked against that tag.
      ProcessingContext context = new ProcessingContext();
      for (var entry : registrar.getRegistrations()) {
        // Only registrations whose pattern accepts the tag and whose value is a reference provider
        // are asked for references.
        if (entry.getKey().accepts(tag, context) && entry.getValue() instanceof PsiReferenceProvider provider) {
          Arrays.stream(provider.getReferencesByElement(tag, context)).map(PsiReference::getCanonicalText).forEach(names::add);
        }
      }
    }
    // The names follow the document order of the tags: the validator class first, then the
    // listener class.
    assertEquals(List.of("x.Check", "x.Startup"), names);
  }
}
