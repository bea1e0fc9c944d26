package com.intellij.jsp;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class JspRefactoringSupportProviderTest {
  private static final class Tag implements XmlTag {
    final Map<String, String> attributes = new LinkedHashMap<>();
    final List<PsiElement> children = new ArrayList<>();

    @Override
    public String getName() {
      return "jsp:directive.attribute";
    }

    @Override
    public String getAttributeValue(String name) {
      return attributes.get(name);
    }

    @Override
    public XmlAttribute setAttribute(String name, String value) {
      attributes.put(name, value);
      return null;
    }

    @Override
    public PsiElement getFirstChild() {
      return children.isEmpty() ? null : children.get(0);
    }

    @Override
    public PsiElement addBefore(PsiElement element, PsiElement anchor) {
      children.add(anchor == null ? children.size() : children.indexOf(anchor), element);
      return element;
    }
  }

  private static BaseJspFile file(boolean tagPage, Tag root, XmlTag... attributes) {
    return new BaseJspFile() {
      @Override
      public XmlTag[] getDirectiveTags(JspDirectiveKind directiveKind, boolean searchInIncludes) {
        return directiveKind == JspDirectiveKind.ATTRIBUTE ? attributes : XmlTag.EMPTY;
      }

      @Override
      public XmlTag createDirective(XmlTag context, JspDirectiveKind directiveKind) {
        return new Tag();
      }

      @Override
      public boolean isTagPage() {
        return tagPage;
      }

      @Override
      public XmlTag getRootTag() {
        return root;
      }

      @Override
      public FileViewProvider getViewProvider() {
        BaseJspFile self = this;
        return new FileViewProvider() {
          @Override
          public PsiManager getManager() {
            return null;
          }

          @Override
          public VirtualFile getVirtualFile() {
            return null;
          }

          @Override
          public PsiFile getPsi(com.intellij.lang.Language target) {
            return self;
          }
        };
      }
    };
  }

  @Test
  void selectionInATagFileBecomesANewAttribute() {
    Tag existing = new Tag();
    existing.setAttribute("name", "param");
    Tag root = new Tag();
    PsiElement body = new Tag();
    root.children.add(body);
    BaseJspFile tagFile = file(true, root, existing);
    StringBuilder text = new StringBuilder("<b>Hello world</b>");
    Editor editor = new Editor() {
      @Override
      public Document getDocument() {
        return new Document() {
          @Override
          public String getText() {
            return text.toString();
          }

          @Override
          public void replaceString(int startOffset, int endOffset, CharSequence s) {
            text.replace(startOffset, endOffset, s.toString());
          }
        };
      }

      @Override
      public SelectionModel getSelectionModel() {
        return new SelectionModel() {
          @Override
          public int getSelectionStart() {
            return 9;
          }

          @Override
          public int getSelectionEnd() {
            return 14;
          }

          @Override
          public String getSelectedText() {
            return "world";
          }
        };
      }
    };

    JspRefactoringSupportProvider provider = new JspRefactoringSupportProvider();
    assertTrue(provider.isAvailable(tagFile));
    provider.getIntroduceParameterHandler().invoke(null, editor, tagFile, null);

    assertEquals("<b>Hello ${param1}</b>", text.toString());
    assertEquals(Map.of("name", "param1"), ((Tag)root.children.get(0)).attributes);
    assertSame(body, root.children.get(1));
  }

  @Test
  void pagesGetNoRefactoring() {
    assertFalse(new JspRefactoringSupportProvider().isAvailable(file(false, new Tag())));
  }
}
