/*
 * Checks references on JSP tag names and on jsp:attribute names, and the metadata of descriptor
 * entries. Each test writes files under the temp folder, registers it as a web root and reads the
 * page's tags through the fixture. A tag-folder tag with no tag file gets a fix that creates one.
 * An attribute name resolves to the attribute of a descriptor tag or to the attribute directive of
 * a tag file. Completion offers attributes, leaving out the one being set when the element is
 * named directly.
 */
package com.intellij.jsp.source;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.javaee.web.WebFacetFixture;
import com.intellij.jsp.impl.FunctionDescriptorImpl;
import com.intellij.jsp.impl.TldTagDescriptorImpl;
import com.intellij.jsp.impl.TldTagFileDescriptorImpl;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlAttributeDescriptor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

class JspTagNameReferenceTest {
  @TempDir Path myDir;
  /**
   * JUnit makes a new instance for each test, so each test gets its own fixture.
   */
  private final WebFacetFixture myFixture = new WebFacetFixture();

  /**
   * The descriptor declares tag panel with attributes title and width, and tag file card at
   * WEB-INF/tags/card.tag.
   */
  private static final String TLD = "<taglib xmlns=\"http://java.sun.com/xml/ns/javaee\"><tlib-version>1.0</tlib-version>"
    + "<tag><name>panel</name><tag-class>x.Panel</tag-class><attribute><name>title</name></attribute><attribute><name>width</name></attribute></tag>"
    + "<tag-file><name>card</name><path>/WEB-INF/tags/card.tag</path></tag-file></taglib>";

  /** The tags of a page of a web root: a taglib directive of the prefix my (with the given uri or tagdir) and the body. */
  private XmlTag[] tags(String taglib, String body) throws IOException {
    // The tag folder is always created, so the tagdir directive points at an existing folder even
    // when it is empty.
    Files.createDirectories(myDir.resolve("WEB-INF/tags/my"));
    // The taglib directive becomes the page's first sub tag, so the body's first element is at
    // index 1.
    Path page = Files.writeString(myDir.resolve("index.jsp"), "<%@ taglib prefix=\"my\" " + taglib + " %>" + body);
    // The web root is registered after the files are written and before the page PSI is read.
    myFixture.facet.addWebRootNoFire(WebFacetFixture.file(myDir).getUrl(), "/");
    return ((JspFile)myFixture.psi(page)).getRootTag().getSubTags();
  }

  /** The references of the tag on a page whose taglib directive binds my to the tag folder /WEB-INF/tags/my. */
  private PsiReference[] references(String tagName) throws IOException {
    // Index 1 skips the directive and takes the body element, written with separate start and end
    // tags.
    return tags("tagdir=\"/WEB-INF/tags/my\"", "<" + tagName + "></" + tagName + ">")[1].getReferences();
  }

  /**
   * The reference of the name of a jsp:attribute in the element of the start tag's text (a tag of the hand-written TLD
   * /WEB-INF/my.tld, card: /WEB-INF/tags/card.tag, or a jsp:element naming one).
   */
  private PsiReference attributeName(String startTag, String attribute) throws IOException {
    // card.tag declares title and subtitle, which the tag-file test resolves and completes
    // against.
    Files.writeString(Files.createDirectories(myDir.resolve("WEB-INF/tags")).resolve("card.tag"),
                      "<%@ attribute name=\"title\" %><%@ attribute name=\"subtitle\" %>");
    Files.writeString(myDir.resolve("WEB-INF/my.tld"), TLD);
    XmlTag[] tags = tags("uri=\"/WEB-INF/my.tld\"", "<" + startTag + "><jsp:attribute name=\"" + attribute + "\">z</jsp:attribute></"
                                                       + startTag.split(" ")[0] + ">");
    // The body element's first sub tag is the jsp:attribute, and the reference is the first one on
    // its name value.
    return tags[1].getSubTags()[0].getAttribute("name").getValueElement().getReferences()[0];
  }

  @Test
  void undefinedTagOfATagDirectoryOffersToCreateItsTagFile() throws IOException {
    PsiReference[] references = references("my:card");
    assertEquals(2, references.length);
    // card.tag does not exist yet, so the first reference does not resolve.
    assertNull(references[0].resolve());
    LocalQuickFix[] fixes = ((JspTagNameReference)references[0]).getQuickFixes();
    assertEquals(1, fixes.length);
    assertEquals("Create tag file card.tag in /WEB-INF/tags/my", fixes[0].getName());
    // The fix writes card.tag into the folder named by the page's tagdir.
    fixes[0].applyFix(myFixture.project, null);
    assertTrue(Files.exists(myDir.resolve("WEB-INF/tags/my/card.tag")));
  }

  @Test
  void tagOfAnExistingTagFileResolvesToTheTagFile() throws IOException {
    Path tag = Files.writeString(Files.createDirectories(myDir.resolve("WEB-INF/tags/my")).resolve("card.tag"), "<%@ tag %>");
    // The reference resolves to the tag file whose path equals the one written.
    assertEquals(tag.toString(), ((PsiFile)references("my:card")[0].resolve()).getVirtualFile().getPath());
  }

  @Test
  void tagOfAnUnknownPrefixGetsNoFix() throws IOException {
    // The prefix "other" is not bound by the directive, so no tag folder is known and no fix is
    // offered.
    assertArrayEquals(LocalQuickFix.EMPTY_ARRAY, ((JspTagNameReference)references("other:card")[0]).getQuickFixes());
  }

  @Test
  void attributeNameOfATldTagResolvesToItsAttributeTagAndCompletesWithTheOthers() throws IOException {
    PsiReference reference = attributeName("my:panel", "title");
    assertEquals("<attribute><name>title</name></attribute>", reference.resolve().getText());
    // title is already being set, so completion offers only width.
    assertArrayEquals(new Object[]{"width"}, reference.getVariants());
  }

  @Test
  void attributeNameOfAJspElementNamingATldTagByItsTaglibPrefixResolvesToItsAttributeTagAndCompletes() throws IOException {
    PsiReference reference = attributeName("jsp:element name=\"my:panel\"", "title");
    assertEquals("<attribute><name>title</name></attribute>", reference.resolve().getText());
    // Through jsp:element both attributes are offered as descriptors; they are sorted by name so
    // the comparison does not depend on their order.
    assertArrayEquals(new Object[]{"title", "width"},
                      Stream.of(reference.getVariants()).map(variant -> ((XmlAttributeDescriptor)variant).getName()).sorted().toArray());
  }

  @Test
  void attributeNameOfATagFileOfAHandWrittenTldResolvesToItsAttributeDirective() throws IOException {
    PsiReference reference = attributeName("my:card", "title");
    assertEquals("card.tag", reference.resolve().getContainingFile().getName());
    assertEquals("<%@ attribute name=\"title\" %>", reference.resolve().getText());
    // title is being set, so only subtitle is left to complete.
    assertArrayEquals(new Object[]{"subtitle"}, reference.getVariants());
  }

  @Test
  void tagTagFileAndFunctionOfATldGetTheirDescriptorsAsMetaData() throws IOException {
    // card.tag must exist for the tag-file descriptor to have a file as its declaration.
    Files.writeString(Files.createDirectories(myDir.resolve("WEB-INF/tags")).resolve("card.tag"), "<%@ tag %>");
    Path tld = Files.writeString(myDir.resolve("WEB-INF/my.tld"),
                                 TLD.replace("</taglib>", "<function><name>up</name><function-class>x.F</function-class></function></taglib>"));
    XmlTag taglib = ((XmlFile)myFixture.psi(tld)).getRootTag();
    TldTagDescriptorImpl panel = (TldTagDescriptorImpl)taglib.findFirstSubTag("tag").getMetaData();
    assertEquals("panel", panel.getName());
    TldTagFileDescriptorImpl card = (TldTagFileDescriptorImpl)taglib.findFirstSubTag("tag-file").getMetaData();
    assertEquals("card.tag", ((PsiFile)card.getDeclaration()).getName());
    // The tag file's taglib gives back the same declaration for panel as the tag's own descriptor.
    assertSame(card.getTaglib().getElementDescriptor("panel").getDeclaration(), panel.getDeclaration());
    FunctionDescriptorImpl up = (FunctionDescriptorImpl)taglib.findFirstSubTag("function").getMetaData();
    assertEquals("up", up.getName());
  }
}
