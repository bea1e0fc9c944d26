package com.intellij.jsp.codeInspection;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.lang.Language;
import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class SelfIncludingJspFilesInspectionTest {
  private final Project myProject = new Project() {
  };
  private final Map<String, Page> myPages = new HashMap<>();
  private final PsiDirectory myDirectory = new PsiDirectory() {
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
      return myPages.values().toArray(PsiFile.EMPTY_ARRAY);
    }
  };

  private final class Page implements JspFile {
    private final String myName;
    private final XmlTag myInclude;

    Page(String name, String includedPath) {
      myName = name;
      Page page = this;
      XmlAttributeValue value = new XmlAttributeValue() {
        @Override
        public String getText() {
          return "\"" + includedPath + "\"";
        }

        @Override
        public PsiFile getContainingFile() {
          return page;
        }
      };
      XmlAttribute file = new XmlAttribute() {
        @Override
        public String getName() {
          return "file";
        }

        @Override
        public XmlAttributeValue getValueElement() {
          return value;
        }
      };
      myInclude = new XmlTag() {
        @Override
        public String getName() {
          return "jsp:directive.include";
        }

        @Override
        public String getNamespace() {
          return "http://java.sun.com/JSP/Page";
        }

        @Override
        public XmlAttribute[] getAttributes() {
          return new XmlAttribute[]{file};
        }

        @Override
        public PsiFile getContainingFile() {
          return page;
        }
      };
      myPages.put(name, this);
    }

    @Override
    public String getName() {
      return myName;
    }

    @Override
    public VirtualFile getVirtualFile() {
      return null;
    }

    @Override
    public PsiDirectory getParent() {
      return myDirectory;
    }

    @Override
    public FileViewProvider getViewProvider() {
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
        public Language getBaseLanguage() {
          return NewJspLanguage.getInstance();
        }

        @Override
        public PsiFile getPsi(Language target) {
          return Page.this;
        }
      };
    }

    @Override
    public void acceptChildren(PsiElementVisitor visitor) {
      myInclude.accept(visitor);
    }

    @Override
    public PsiClass getJavaClass() {
      return null;
    }

    @Override
    public XmlTag[] getDirectiveTags(JspDirectiveKind directiveKind, boolean searchInIncludes) {
      return directiveKind == JspDirectiveKind.INCLUDE ? new XmlTag[]{myInclude} : XmlTag.EMPTY;
    }

    @Override
    public XmlTag createDirective(XmlTag context, JspDirectiveKind directiveKind) {
      return null;
    }

    @Override
    public boolean isTagPage() {
      return false;
    }
  }

  @Test
  void aPageThatIncludesItselfIsReported() {
    Page self = new Page("self.jsp", "self.jsp");
    Page other = new Page("other.jsp", "header.jsp");
    new Page("header.jsp", "missing.jsp");
    SelfIncludingJspFilesInspection inspection = new SelfIncludingJspFilesInspection();
    InspectionManager manager = new InspectionManager(myProject);

    ProblemDescriptor[] problems = inspection.checkFile(self, manager, true);
    assertEquals(1, problems.length);
    assertEquals("JSP file must not include itself", problems[0].getDescriptionTemplate());
    assertEquals(0, inspection.checkFile(other, manager, true).length);
  }
}
