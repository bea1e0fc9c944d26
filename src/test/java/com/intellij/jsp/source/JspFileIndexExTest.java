/*
 * Checks that the file index lists the files a page includes, through include directives and JSTL
 * core import actions, and reports the text offset of the first element that includes a given
 * file, or -1 if there is none.
 */
package com.intellij.jsp.source;

import com.intellij.jsp.JspTestPages;
import com.intellij.psi.PsiFile;
import com.intellij.psi.jsp.JspFile;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JspFileIndexExTest {
  @Test
  void includesAndTheFirstInclusionOfAFileAreFoundAmongIncludeDirectivesAndJstlImports() {
    JspTestPages pages = new JspTestPages();
    JspFile header = pages.page("header.jsp", "<p>header</p>");
    JspFile footer = pages.page("footer.jsp", "");
    // Expected inclusions traced through this text: missing.jsp does not resolve and is left out,
    // and header.jsp is included twice and listed twice. The footer import inside c:if counts. The
    // import of an absolute address does not, nor does x:import, whose prefix is not bound to the
    // core library.
    String text = "<%@ taglib prefix=\"c\" uri=\"http://java.sun.com/jsp/jstl/core\" %><%@ include file=\"missing.jsp\" %>"
                  + "<%@ include file=\"header.jsp\" %><html><%@ include file=\"header.jsp\" %><c:if test=\"${a}\"><c:import url=\"footer.jsp\"/></c:if>"
                  + "<c:import url=\"http://example.com/x.jsp\"/><x:import url=\"header.jsp\"/></html>";
    JspFile index = pages.page("index.jsp", text);

    JspFileIndexEx fileIndex = new JspFileIndexImpl(pages.project);
    assertArrayEquals(new PsiFile[]{header, header, footer}, fileIndex.getIncludedFiles(index));
    // The first header include comes before html, and its offset is what is returned.
    assertEquals(text.indexOf("<%@ include file=\"header"), fileIndex.getFirstIncludeElementForFile(index, header));
    assertEquals(text.indexOf("<c:import url=\"footer"), fileIndex.getFirstIncludeElementForFile(index, footer));
    // header.jsp includes nothing, so the lookup gives -1.
    assertEquals(-1, fileIndex.getFirstIncludeElementForFile(header, footer));
  }
}
