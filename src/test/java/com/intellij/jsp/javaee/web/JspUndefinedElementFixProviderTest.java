package com.intellij.jsp.javaee.web;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.jsp.JspTestPages;
import com.intellij.lang.jspx.JspxLanguageImpl;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JspUndefinedElementFixProviderTest {
  private static XmlTag[] jspxTags() {
    return new JspTestPages().page("index.jspx", JspxLanguageImpl.INSTANCE,
      "<jsp:root xmlns:my=\"urn:jsptagdir:/WEB-INF/tags/my\" xmlns:c=\"http://java.sun.com/jsp/jstl/core\"><my:card title=\"t\"/><c:out title=\"t\"/></jsp:root>")
      .getRootTag().getSubTags();
  }

  @Test
  void undefinedAttributeOfATagdirTagInJspxGetsAnAttributeFix() {
    IntentionAction[] fixes = new JspUndefinedElementFixProvider().createFixes(jspxTags()[0].getAttribute("title"));
    assertEquals(1, fixes.length);
    assertEquals("Create attribute 'title' in tag file card.tagx", fixes[0].getText());
  }

  @Test
  void noFixOutsideJspFilesOrForOtherTagLibraries() {
    JspUndefinedElementFixProvider provider = new JspUndefinedElementFixProvider();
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
    assertNull(provider.createFixes(jspxTags()[1].getAttribute("title")));
  }
}
