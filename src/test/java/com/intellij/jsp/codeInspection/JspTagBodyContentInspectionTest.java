/*
 * Tests the inspection that compares a custom tag's body with the body-content its TLD declares.
 * Each case writes a TLD and a page into a temporary web root, parses the page, and runs the
 * inspection's visitor on one tag or on the whole page. The expected reports show that text in an
 * empty-content tag and scriptlets in a scriptless tag are flagged. Blanks, jsp actions,
 * JSP-content tags, tags without a TLD descriptor and tag-folder tags are not flagged.
 */
package com.intellij.jsp.codeInspection;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.javaee.web.WebFacetFixture;
import com.intellij.jsp.impl.TldTagFileDescriptorImpl;
import com.intellij.lang.css.CSSParserDefinitionTest;
import com.intellij.psi.PsiFile;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.xml.XmlTag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JspTagBodyContentInspectionTest {
  /** A TLD of URI http://example.com/t whose tags t:empty, t:scriptless and t:jsp have the body content of their names. */
  private static final String TLD = """
    <taglib xmlns="http://java.sun.com/xml/ns/javaee" version="2.1">
      <uri>http://example.com/t</uri>
      <tag><name>empty</name><body-content>empty</body-content></tag>
      <tag><name>scriptless</name><body-content>scriptless</body-content></tag>
      <tag><name>jsp</name><body-content>JSP</body-content></tag>
    </taglib>""";

  @TempDir Path myDir;

  /** The tag after a taglib directive of prefix t on a page of a web root whose WEB-INF holds the TLD, found by its URI. */
  private XmlTag tag(String text) throws IOException {
    // Files.writeString overwrites, so a test that calls this twice gets a fresh page each time,
    // and the TLD in WEB-INF stays where the taglib URI can find it.
    Files.writeString(Files.createDirectories(myDir.resolve("WEB-INF")).resolve("t.tld"), TLD);
    Files.writeString(myDir.resolve("index.jsp"), "<%@ taglib prefix=\"t\" uri=\"http://example.com/t\" %>" + text);
    WebFacetFixture fixture = new WebFacetFixture(myDir);
    fixture.facet.addWebRootNoFire(WebFacetFixture.file(myDir).getUrl(), "/");
    // Index 1 skips the taglib directive that opens the page. For "<t:empty> hello </t:empty>",
    // sub-tag 0 is the directive and sub-tag 1 is t:empty.
    return ((JspFile)fixture.psi(myDir.resolve("index.jsp"))).getRootTag().getSubTags()[1];
  }

  private static List<ProblemDescriptor> inspect(XmlTag tag) {
    ProblemsHolder holder = new ProblemsHolder();
    // The visitor is applied to this tag alone, not to the whole file, so only this tag's problems
    // are collected.
    tag.accept(new JspTagBodyContentInspection().buildVisitor(holder, true));
    return holder.getResults();
  }

  @Test
  void emptyContentTagWithTextIsReported() throws IOException {
    List<ProblemDescriptor> problems = inspect(tag("<t:empty> hello </t:empty>"));
    assertEquals(1, problems.size());
    assertEquals("No content allowed inside tags with empty content type", problems.get(0).getDescriptionTemplate());
  }

  @Test
  void emptyContentTagMayHoldBlanksAndJspActions() throws IOException {
    assertEquals(List.of(), inspect(tag("<t:empty>  \n<jsp:include page=\"a.jsp\"/></t:empty>")));
    // o:other is an ordinary tag, so unlike blanks and jsp:include it counts as content and gives
    // one report.
    assertEquals(1, inspect(tag("<t:empty><o:other/></t:empty>")).size());
  }

  @Test
  void scriptletsInScriptlessTagAreReportedAndRemoved() throws IOException {
    XmlTag tag = tag("<t:scriptless><% a(); %>x<%= b %></t:scriptless>");
    List<ProblemDescriptor> problems = inspect(tag);
    // The scriptlet and the expression each give one report.
    assertEquals(2, problems.size());
    assertEquals("Scripting not allowed inside tags with scriptless content type", problems.get(0).getDescriptionTemplate());

    LocalQuickFix fix = (LocalQuickFix)problems.get(0).getFixes()[0];
    assertEquals("Remove scriptlet(s)", fix.getFamilyName());
    // Applying the first report's fix removes both scriptlets and leaves only the text x.
    fix.applyFix(null, problems.get(0));
    assertEquals("<t:scriptless>x</t:scriptless>", tag.getText());
  }

  @Test
  void aPageWithTagsOfATagFolderIsInspected() throws IOException {
    Files.writeString(Files.createDirectories(myDir.resolve("WEB-INF/tags")).resolve("card.tag"), "<%@ tag %>");
    PsiFile page = tag("<%@ taglib prefix=\"f\" tagdir=\"/WEB-INF/tags\" %><f:card>x</f:card>").getContainingFile();
    // Sub-tag 2 is f:card, after the two taglib directives. It gets a tag-file descriptor, and its
    // text body draws no report.
    assertInstanceOf(TldTagFileDescriptorImpl.class, ((JspFile)page).getRootTag().getSubTags()[2].getDescriptor());
    assertEquals(List.of(), CSSParserDefinitionTest.inspect(page, new JspTagBodyContentInspection()));
  }

  @Test
  void tagsOfOtherDescriptorsAreLeftAlone() throws IOException {
    assertEquals(List.of(), inspect(tag("<o:other>x</o:other>")));
    assertEquals(List.of(), inspect(tag("<t:jsp>x<% a(); %></t:jsp>")));
  }
}
