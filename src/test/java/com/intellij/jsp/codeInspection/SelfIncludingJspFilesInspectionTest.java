/*
 * Tests that the self-include inspection reports a page whose static include directive names the
 * page itself, and reports only that directive. The page surrounds it with many other JSP
 * constructs. A page whose include leads to a header that in turn includes a missing file gets no
 * report.
 */
package com.intellij.jsp.codeInspection;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.jsp.JspTestPages;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.jsp.JspFile;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class SelfIncludingJspFilesInspectionTest {
  @Test
  void aPageThatIncludesItselfIsReported() {
    JspTestPages pages = new JspTestPages();
    JspFile self = pages.page("self.jsp", "<%@ page import=\"java.util.*\" %><%-- a page --%><p>${user.name}</p>\n"
                                          + "<c:if test=\"${user != null}\"><jsp:include page=\"x.jsp\"/><%@ include file=\"self.jsp\" %></c:if>"
                                          + "<%! int n; %><% n++; %><%= n %>");
    JspFile other = pages.page("other.jsp", "<%@ include file=\"header.jsp\" %>");
    // header.jsp includes a file that is never created, so the chain starting at other.jsp ends at
    // a missing page.
    pages.page("header.jsp", "<%@include file='missing.jsp'%>");
    SelfIncludingJspFilesInspection inspection = new SelfIncludingJspFilesInspection();
    InspectionManager manager = new InspectionManager(pages.project);

    ProblemDescriptor[] problems = inspection.checkFile(self, manager, true);
    assertEquals(1, problems.length);
    assertEquals("JSP file must not include itself", problems[0].getDescriptionTemplate());
    // The jsp:include action is not an include directive, so the self include is the first and
    // only directive of that kind.
    assertSame(self.getDirectiveTags(JspDirectiveKind.INCLUDE, false)[0], problems[0].getPsiElement());
    assertEquals("<%@ include file=\"self.jsp\" %>", problems[0].getPsiElement().getText());
    assertEquals(0, inspection.checkFile(other, manager, true).length);
  }
}
