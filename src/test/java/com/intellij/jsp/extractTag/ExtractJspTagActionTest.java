package com.intellij.jsp.extractTag;

import com.intellij.lang.Language;
import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.JComponent;
import javax.swing.JTextField;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class ExtractJspTagActionTest {
  @TempDir Path myDir;
  private final Map<PsiFile, Document> myDocuments = new HashMap<>();
  private final Map<String, PsiFile> myCreated = new LinkedHashMap<>();

  @BeforeAll
  static void registerHandler() {
    ExtensionPointName<ExtractTagHandler> point = ExtensionPointName.create("com.intellij.javaee.jsp.extractTagHandler");
    if (point.getExtensionList().isEmpty()) point.registerExtension(new ExtractJspTagHandler());
  }

  private static final class Tag implements XmlTag {
    final String name;
    final Map<String, String> attributes = new LinkedHashMap<>();
    final List<PsiElement> children = new ArrayList<>();

    Tag(String name) {
      this.name = name;
    }

    @Override
    public String getName() {
      return name;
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

  private final Project myProject = new Project() {
    @Override
    public <T> T getService(Class<T> serviceClass) {
      if (serviceClass == PsiManager.class) return serviceClass.cast(myPsiManager);
      if (serviceClass == PsiDocumentManager.class) return serviceClass.cast(new PsiDocumentManager() {
        @Override
        public Document getDocument(PsiFile file) {
          return myDocuments.get(file);
        }
      });
      return null;
    }
  };

  private final PsiManager myPsiManager = new PsiManager() {
    @Override
    public Project getProject() {
      return myProject;
    }

    @Override
    public PsiDirectory findDirectory(VirtualFile file) {
      return new PsiDirectory() {
        @Override
        public String getName() {
          return file.getName();
        }

        @Override
        public VirtualFile getVirtualFile() {
          return file;
        }

        @Override
        public PsiFile createFile(String name) {
          PsiFile created = file(name, NewJspLanguage.getInstance());
          myCreated.put(name, created);
          myDocuments.put(created, new DocumentImpl(""));
          return created;
        }
      };
    }
  };

  private PsiFile file(String name, Language language) {
    return new PsiFile() {
      @Override
      public String getName() {
        return name;
      }

      @Override
      public VirtualFile getVirtualFile() {
        return null;
      }

      @Override
      public PsiManager getManager() {
        return myPsiManager;
      }

      @Override
      public Language getLanguage() {
        return language;
      }
    };
  }

  private final Tag myRoot = new Tag("jsp:root");

  private final BaseJspFile myPage = new BaseJspFile() {
    @Override
    public XmlTag[] getDirectiveTags(JspDirectiveKind directiveKind, boolean searchInIncludes) {
      return XmlTag.EMPTY;
    }

    @Override
    public XmlTag createDirective(XmlTag context, JspDirectiveKind directiveKind) {
      return new Tag("jsp:directive." + directiveKind.name().toLowerCase());
    }

    @Override
    public boolean isTagPage() {
      return false;
    }

    @Override
    public XmlTag getRootTag() {
      return myRoot;
    }

    @Override
    public Language getLanguage() {
      return NewJspLanguage.getInstance();
    }

    @Override
    public String getName() {
      return "index.jsp";
    }

    @Override
    public VirtualFile getVirtualFile() {
      return null;
    }

    @Override
    public PsiManager getManager() {
      return myPsiManager;
    }

    @Override
    public FileViewProvider getViewProvider() {
      BaseJspFile self = this;
      return new FileViewProvider() {
        @Override
        public PsiManager getManager() {
          return myPsiManager;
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

  private static Editor editor(Document document, int start, int end) {
    return new Editor() {
      @Override
      public Document getDocument() {
        return document;
      }

      @Override
      public SelectionModel getSelectionModel() {
        return new SelectionModel() {
          @Override
          public int getSelectionStart() {
            return start;
          }

          @Override
          public int getSelectionEnd() {
            return end;
          }

          @Override
          public String getSelectedText() {
            return document.getText().substring(start, end);
          }
        };
      }
    };
  }

  @Test
  void selectionBecomesATagFileUsedThroughANewTaglib() throws Exception {
    Path tags = Files.createDirectories(myDir.resolve("web/WEB-INF/tags/my"));
    VirtualFile tagDir = VirtualFileManager.getInstance().findFileByUrl("file://" + tags);
    Document page = new DocumentImpl("<body><b>Hello</b></body>");
    myDocuments.put(myPage, page);

    PsiFile tagFile = ExtractJspTagAction.doCreateTag(myPage, editor(page, 6, 18), "hello", tagDir);

    assertEquals("hello.tag", tagFile.getName());
    assertEquals("<b>Hello</b>", myDocuments.get(tagFile).getText());
    assertEquals("<body><my:hello/></body>", page.getText());
    Tag directive = (Tag)myRoot.children.get(0);
    assertEquals("jsp:directive.taglib", directive.name);
    assertEquals(Map.of("prefix", "my", "tagdir", "/WEB-INF/tags/my"), directive.attributes);
  }

  @Test
  void actionIsShownOnlyInPagesWithAHandler() {
    Presentation presentation = new Presentation();
    new ExtractJspTagAction().update(new AnActionEvent(dataId -> null, presentation));
    assertFalse(presentation.isVisible());
  }

  @Test
  void dialogChecksTheTagNameAndKeepsACanonicalLocation() {
    ExtractJspTagDialog dialog = new ExtractJspTagDialog(myPage, "hello", "/app/web/../web/WEB-INF/tags");
    assertEquals("Extract JSP Tag", dialog.getTitle());
    assertEquals("hello", dialog.getTagName());
    assertEquals("/app/web/WEB-INF/tags", dialog.getLocationPath());

    JTextField name = (JTextField)((JComponent)dialog.getPreferredFocusedComponent());
    name.setText("");
    assertEquals("Tag name should not be empty", dialog.getErrorText());
    assertFalse(dialog.isOKActionEnabled());
    name.setText("other");
    assertNull(dialog.getErrorText());
    assertTrue(dialog.isOKActionEnabled());
  }
}
