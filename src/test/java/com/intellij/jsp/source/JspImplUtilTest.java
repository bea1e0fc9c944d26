/*
 * Checks JspImplUtil helpers and the reference importer: the TagData built from an action's
 * attributes, the shared implicit variables of pages and of tag files, and whether unambiguous
 * imports are added on the fly, which depends on a global setting and the file's language.
 */
package com.intellij.jsp.source;

import com.intellij.codeInsight.CodeInsightSettings;
import com.intellij.jsp.JspTestPages;
import com.intellij.lang.Language;
import com.intellij.lang.jspx.JspxLanguageImpl;
import com.intellij.psi.PsiFile;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.jsp.JspImplicitVariable;
import org.junit.jupiter.api.Test;

import javax.servlet.jsp.tagext.TagData;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JspImplUtilTest {
  private final JspTestPages myPages = new JspTestPages();

  /**
   * Each variable is cast to ELImplicitVariable to read its type and rendered as name:type,
   * keeping the order of the list.
   */
  private static List<String> sharedImplicitVars(JspFile file) {
    List<JspImplicitVariable> variables = new ArrayList<>();
    JspImplUtil.addSharedImplicitVars(file, file, variables);
    List<String> result = new ArrayList<>();
    for (JspImplicitVariable variable : variables) {
      result.add(variable.getName() + ":" + ((ELImplicitVariable)variable).getType().getCanonicalText());
    }
    return result;
  }

  @Test
  void tagDataHoldsTheActionsAttributes() {
    // Attribute values are kept as raw strings; the EL expression is not evaluated.
    TagData data = JspImplUtil.getTagData(myPages.page("index.jsp", "<c:out value=\"${x}\" escapeXml=\"false\"/>").getRootTag().getSubTags()[0]);
    assertEquals("${x}", data.getAttributeString("value"));
    assertEquals("false", data.getAttributeString("escapeXml"));
  }

  @Test
  void pagesHaveOnlyThePageContext() {
    // An attribute directive in a .jsp page adds no variable; only pageContext is shared.
    assertEquals(List.of("pageContext:javax.servlet.jsp.PageContext"),
                 sharedImplicitVars(myPages.page("index.jsp", "<%@ attribute name=\"ignored\" %>")));
  }

  @Test
  void tagFilesAlsoHaveTheirAttributesAndDynamicAttributes() {
    // Traced: title has no type and becomes String, and count keeps its Integer type. The
    // attribute without a name is skipped, and the page directive adds nothing.
    // dynamic-attributes="extra" adds a String-to-String map. Variables follow pageContext in
    // directive order.
    JspFile tagFile = myPages.page("card.tag", "<%@ attribute name=\"title\" %><%@ attribute name=\"count\" type=\"java.lang.Integer\" %>"
                                               + "<%@ attribute type=\"nameless\" %><%@ page %><%@ tag dynamic-attributes=\"extra\" %>");
    assertEquals(List.of("pageContext:javax.servlet.jsp.PageContext", "title:java.lang.String", "count:java.lang.Integer",
                         "extra:java.util.Map<java.lang.String,java.lang.String>"), sharedImplicitVars(tagFile));
  }

  @Test
  void unambiguousImportsAreAddedInJspAndJspxWhenSwitchedOn() {
    JspReferenceImporter importer = new JspReferenceImporter();
    JspFile jsp = myPages.page("index.jsp", "");
    // The setting is off by default, so even a JSP page gets false.
    assertFalse(importer.isAddUnambiguousImportsOnTheFlyEnabled(jsp));
    // This global setting is reset in finally so a failure here cannot leave it on for other
    // tests.
    CodeInsightSettings.getInstance().JSP_ADD_UNAMBIGIOUS_IMPORTS_ON_THE_FLY = true;
    try {
      assertTrue(importer.isAddUnambiguousImportsOnTheFlyEnabled(jsp));
      assertTrue(importer.isAddUnambiguousImportsOnTheFlyEnabled(myPages.page("index.jspx", JspxLanguageImpl.INSTANCE, "<jsp:root/>")));
      // A file whose language is a plain anonymous Language gets false even with the setting on.
      assertFalse(importer.isAddUnambiguousImportsOnTheFlyEnabled(new PsiFile() {
        @Override
        public Language getLanguage() {
          return new Language("HTML") {};
        }
      }));
    }
    finally {
      CodeInsightSettings.getInstance().JSP_ADD_UNAMBIGIOUS_IMPORTS_ON_THE_FLY = false;
    }
  }
}
