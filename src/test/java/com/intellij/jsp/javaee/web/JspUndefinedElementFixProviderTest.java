package com.intellij.jsp.javaee.web;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.lang.jsp.JspxFileViewProvider;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JspUndefinedElementFixProviderTest {
  private static PsiFile file(boolean jspx) {
    FileViewProvider provider = jspx ? new JspxFileViewProvider() {
      @Override
      public PsiManager getManager() {
        return null;
      }

      @Override
      public VirtualFile getVirtualFile() {
        return null;
      }
    } : null;
    return new PsiFile() {
      @Override
      public FileViewProvider getViewProvider() {
        return provider;
      }
    };
  }

  private static XmlAttribute attribute(PsiFile file, String tagName, String namespace) {
    XmlTag tag = new XmlTag() {
      @Override
      public String getName() {
        return tagName;
      }

      @Override
      public String getNamespace() {
        return namespace;
      }

      @Override
      public PsiFile getContainingFile() {
        return file;
      }
    };
    return new XmlAttribute() {
      @Override
      public String getName() {
        return "title";
      }

      @Override
      public XmlTag getParent() {
        return tag;
      }

      @Override
      public PsiFile getContainingFile() {
        return file;
      }
    };
  }

  @Test
  void undefinedAttributeOfATagdirTagInJspxGetsAnAttributeFix() {
    IntentionAction[] fixes = new JspUndefinedElementFixProvider()
      .createFixes(attribute(file(true), "my:card", "urn:jsptagdir:/WEB-INF/tags/my"));
    assertEquals(1, fixes.length);
    assertEquals("Create attribute 'title' in tag file card.tagx", fixes[0].getText());
  }

  @Test
  void noFixOutsideJspxOrForOtherTagLibraries() {
    JspUndefinedElementFixProvider provider = new JspUndefinedElementFixProvider();
    assertNull(provider.createFixes(attribute(file(false), "my:card", "urn:jsptagdir:/WEB-INF/tags/my")));
    assertNull(provider.createFixes(attribute(file(true), "c:out", "http://java.sun.com/jsp/jstl/core")));
  }
}
