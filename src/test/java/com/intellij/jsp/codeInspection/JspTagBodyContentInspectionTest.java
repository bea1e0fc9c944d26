package com.intellij.jsp.codeInspection;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.jsp.JspTestPages;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.xml.XmlFileImpl;
import com.intellij.psi.xml.XmlTag;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class JspTagBodyContentInspectionTest {
  /** A TLD whose tags t:empty, t:scriptless and t:jsp have the body content of their names. */
  private static final String TLD = """
    <taglib xmlns="http://java.sun.com/xml/ns/javaee" version="2.1">
      <tag><name>empty</name><body-content>empty</body-content></tag>
      <tag><name>scriptless</name><body-content>scriptless</body-content></tag>
      <tag><name>jsp</name><body-content>JSP</body-content></tag>
    </taglib>""";

  /** The tag after a taglib directive of prefix t on a parsed page. */
  private static XmlTag tag(String text) {
    JspTestPages pages = new JspTestPages();
    pages.taglibs(Map.of("urn:t", new XmlFileImpl(PsiManager.getInstance(pages.project), null, TLD)));
    return pages.page("index.jsp", "<%@ taglib prefix=\"t\" uri=\"urn:t\" %>" + text).getRootTag().getSubTags()[1];
  }

  private static List<ProblemDescriptor> inspect(XmlTag tag) {
    ProblemsHolder holder = new ProblemsHolder();
    tag.accept(new JspTagBodyContentInspection().buildVisitor(holder, true));
    return holder.getResults();
  }

  @Test
  void emptyContentTagWithTextIsReported() {
    List<ProblemDescriptor> problems = inspect(tag("<t:empty> hello </t:empty>"));
    assertEquals(1, problems.size());
    assertEquals("No content allowed inside tags with empty content type", problems.get(0).getDescriptionTemplate());
  }

  @Test
  void emptyContentTagMayHoldBlanksAndJspActions() {
    assertEquals(List.of(), inspect(tag("<t:empty>  \n<jsp:include page=\"a.jsp\"/></t:empty>")));
    assertEquals(1, inspect(tag("<t:empty><o:other/></t:empty>")).size());
  }

  @Test
  void scriptletsInScriptlessTagAreReportedAndRemoved() {
    XmlTag tag = tag("<t:scriptless><% a(); %>x<%= b %></t:scriptless>");
    List<ProblemDescriptor> problems = inspect(tag);
    assertEquals(2, problems.size());
    assertEquals("Scripting not allowed inside tags with scriptless content type", problems.get(0).getDescriptionTemplate());

    LocalQuickFix fix = (LocalQuickFix)problems.get(0).getFixes()[0];
    assertEquals("Remove scriptlet(s)", fix.getFamilyName());
    fix.applyFix(null, problems.get(0));
    assertEquals("<t:scriptless>x</t:scriptless>", tag.getText());
  }

  @Test
  void tagsOfOtherDescriptorsAreLeftAlone() {
    assertEquals(List.of(), inspect(tag("<o:other>x</o:other>")));
    assertEquals(List.of(), inspect(tag("<t:jsp>x<% a(); %></t:jsp>")));
  }
}
