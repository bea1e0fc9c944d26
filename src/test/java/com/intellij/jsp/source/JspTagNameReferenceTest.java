package com.intellij.jsp.source;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTag;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JspTagNameReferenceTest {
  private static XmlTag taglib(String prefix, String tagdir) {
    return new XmlTag() {
      @Override
      public String getName() {
        return "taglib";
      }

      @Override
      public String getAttributeValue(String name) {
        return "prefix".equals(name) ? prefix : "tagdir".equals(name) ? tagdir : null;
      }
    };
  }

  private static BaseJspFile page() {
    return new BaseJspFile() {
      @Override
      public XmlTag[] getDirectiveTags(JspDirectiveKind directiveKind, boolean searchInIncludes) {
        return directiveKind == JspDirectiveKind.TAGLIB ? new XmlTag[]{taglib("my", "/WEB-INF/tags/my")} : XmlTag.EMPTY;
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
          public PsiFile getPsi(Language target) {
            return self;
          }
        };
      }
    };
  }

  private static JspTagNameReference reference(String tagName) {
    BaseJspFile file = page();
    XmlTag tag = new XmlTag() {
      @Override
      public String getName() {
        return tagName;
      }

      @Override
      public PsiFile getContainingFile() {
        return file;
      }
    };
    ASTNode tagNode = node(tag, null);
    return new JspTagNameReference(node(null, tagNode), true);
  }

  private static ASTNode node(PsiElement psi, ASTNode parent) {
    return new ASTNode() {
      @Override
      public IElementType getElementType() {
        return null;
      }

      @Override
      public String getText() {
        return "";
      }

      @Override
      public ASTNode getTreeParent() {
        return parent;
      }

      @Override
      public ASTNode getFirstChildNode() {
        return null;
      }

      @Override
      public ASTNode getTreeNext() {
        return null;
      }

      @Override
      public PsiElement getPsi() {
        return psi;
      }
    };
  }

  @Test
  void undefinedTagOfATagDirectoryOffersToCreateItsTagFile() {
    LocalQuickFix[] fixes = reference("my:card").getQuickFixes();
    assertEquals(1, fixes.length);
    assertEquals("Create tag file card.tag in /WEB-INF/tags/my", fixes[0].getName());
  }

  @Test
  void tagOfAnUnknownPrefixGetsNoFix() {
    assertArrayEquals(LocalQuickFix.EMPTY_ARRAY, reference("other:card").getQuickFixes());
  }
}
