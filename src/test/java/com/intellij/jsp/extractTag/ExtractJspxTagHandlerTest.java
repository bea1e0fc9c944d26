package com.intellij.jsp.extractTag;

import com.intellij.lang.Language;
import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.lang.jspx.JspxLanguageImpl;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import org.junit.jupiter.api.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class ExtractJspxTagHandlerTest {
  private static BaseJspFile document(Language language) {
    return new BaseJspFile() {
      @Override
      public Language getLanguage() {
        return language;
      }

      @Override
      public XmlTag[] getDirectiveTags(JspDirectiveKind directiveKind, boolean searchInIncludes) {
        return XmlTag.EMPTY;
      }

      @Override
      public XmlTag createDirective(XmlTag context, JspDirectiveKind directiveKind) {
        return null;
      }

      @Override
      public boolean isTagPage() {
        return false;
      }

      @Override
      public String getName() {
        return "index.jspx";
      }

      @Override
      public VirtualFile getVirtualFile() {
        return null;
      }
    };
  }

  private final ExtractJspxTagHandler handler = new ExtractJspxTagHandler();

  @Test
  void declarationBindsThePrefixToTheTagFolderOnTheRootTag() {
    Map<String, String> attributes = new LinkedHashMap<>();
    XmlTag root = new XmlTag() {
      @Override
      public String getName() {
        return "jsp:root";
      }

      @Override
      public XmlAttribute setAttribute(String name, String value) {
        attributes.put(name, value);
        return null;
      }
    };
    handler.addDeclaration(root, document(JspxLanguageImpl.INSTANCE), "my", "/WEB-INF/tags/my");
    assertEquals(Map.of("xmlns:my", "urn:jsptagdir:/WEB-INF/tags/my"), attributes);
  }

  @Test
  void onlyJspxDocumentsAreHandledAndWriteTagxFiles() {
    assertTrue(handler.acceptFile(document(JspxLanguageImpl.INSTANCE)));
    assertFalse(handler.acceptFile(document(NewJspLanguage.getInstance())));
    assertEquals("tagx", handler.getTagExtension());
  }
}
