package com.intellij.jsp.source;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.lang.Language;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class JspFileIndexExTest {
  private static final Project PROJECT = new Project() {
  };
  private final Map<String, PsiFile> myFiles = new HashMap<>();
  private final PsiDirectory myWeb = new PsiDirectory() {
    @Override
    public String getName() {
      return "web";
    }

    @Override
    public VirtualFile getVirtualFile() {
      return null;
    }

    @Override
    public PsiFile[] getFiles() {
      return myFiles.values().toArray(PsiFile.EMPTY_ARRAY);
    }
  };

  private XmlTag tag(String name, String namespace, String attribute, String path, int offset, PsiFile[] page, XmlTag... subTags) {
    XmlAttributeValue value = new XmlAttributeValue() {
      @Override
      public String getText() {
        return "\"" + path + "\"";
      }

      @Override
      public PsiFile getContainingFile() {
        return page[0];
      }
    };
    XmlAttribute xmlAttribute = new XmlAttribute() {
      @Override
      public String getName() {
        return attribute;
      }

      @Override
      public String getValue() {
        return path;
      }

      @Override
      public XmlAttributeValue getValueElement() {
        return value;
      }
    };
    return new XmlTag() {
      @Override
      public String getName() {
        return name;
      }

      @Override
      public String getNamespace() {
        return namespace;
      }

      @Override
      public XmlAttribute[] getAttributes() {
        return attribute == null ? new XmlAttribute[0] : new XmlAttribute[]{xmlAttribute};
      }

      @Override
      public XmlTag[] getSubTags() {
        return subTags;
      }

      @Override
      public TextRange getTextRange() {
        return new TextRange(offset, offset + 10);
      }

      @Override
      public PsiFile getContainingFile() {
        return page[0];
      }
    };
  }

  private JspFile page(String name, XmlTag[] includes, XmlTag root) {
    JspFile page = new JspFile() {
      @Override
      public String getName() {
        return name;
      }

      @Override
      public VirtualFile getVirtualFile() {
        return null;
      }

      @Override
      public PsiDirectory getParent() {
        return myWeb;
      }

      @Override
      public Project getProject() {
        return PROJECT;
      }

      @Override
      public XmlTag getRootTag() {
        return root;
      }

      @Override
      public FileViewProvider getViewProvider() {
        JspFile self = this;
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

      @Override
      public PsiClass getJavaClass() {
        return null;
      }

      @Override
      public XmlTag[] getDirectiveTags(JspDirectiveKind directiveKind, boolean searchInIncludes) {
        return directiveKind == JspDirectiveKind.INCLUDE ? includes : XmlTag.EMPTY;
      }

      @Override
      public XmlTag createDirective(XmlTag context, JspDirectiveKind directiveKind) {
        return null;
      }

      @Override
      public boolean isTagPage() {
        return false;
      }
    };
    myFiles.put(name, page);
    return page;
  }

  @Test
  void includesAndTheFirstInclusionOfAFileAreFoundAmongIncludeDirectivesAndJstlImports() {
    JspFile header = page("header.jsp", XmlTag.EMPTY, null);
    JspFile footer = page("footer.jsp", XmlTag.EMPTY, null);
    PsiFile[] index = new PsiFile[1];
    String jsp = "http://java.sun.com/JSP/Page";
    String core = "http://java.sun.com/jsp/jstl/core";
    XmlTag[] includes = {
      tag("jsp:directive.include", jsp, "file", "header.jsp", 40, index),
      tag("jsp:directive.include", jsp, "file", "header.jsp", 20, index),
      tag("jsp:directive.include", jsp, "file", "missing.jsp", 5, index)};
    XmlTag root = tag("html", "", null, null, 0, index,
                      tag("c:import", core, "url", "footer.jsp", 70, index),
                      tag("c:import", core, "url", "http://example.com/x.jsp", 3, index),
                      tag("x:import", "http://example.com/other", "url", "header.jsp", 1, index));
    index[0] = page("index.jsp", includes, root);

    JspFileIndexEx fileIndex = new JspFileIndexImpl(PROJECT);
    assertArrayEquals(new PsiFile[]{header, header, footer}, fileIndex.getIncludedFiles((JspFile)index[0]));
    assertEquals(20, fileIndex.getFirstIncludeElementForFile((JspFile)index[0], header));
    assertEquals(70, fileIndex.getFirstIncludeElementForFile((JspFile)index[0], footer));
    assertEquals(-1, fileIndex.getFirstIncludeElementForFile(header, footer));
  }
}
