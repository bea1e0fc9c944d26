package com.intellij.jsp.codeInspection;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.jsp.JspTestPages;
import com.intellij.jsp.impl.CustomTagDescriptorBase;
import com.intellij.psi.meta.PsiMetaData;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlNSDescriptor;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class JspTagBodyContentInspectionTest {
  /** A TLD (plain XML) whose tags t:empty and t:scriptless have the content types of their names. */
  private static final XmlFile TLD = new XmlFile() {
    @Override
    public XmlDocument getDocument() {
      return new XmlDocument() {
        @Override
        public PsiMetaData getMetaData() {
          return new XmlNSDescriptor() {
            @Override
            public XmlElementDescriptor getElementDescriptor(XmlTag tag) {
              int contentType = tag.getLocalName().equals("empty") ? 0 : 101;
              return new CustomTagDescriptorBase() {
                @Override
                public int getContentType() {
                  return contentType;
                }
              };
            }
          };
        }
      };
    }
  };

  /** The tag after a taglib directive of prefix t on a parsed page. */
  private static XmlTag tag(String text) {
    JspTestPages pages = new JspTestPages();
    pages.taglibs(Map.of("urn:t", TLD));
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
  }
}
