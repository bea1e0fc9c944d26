package com.intellij.jsp;

import com.intellij.jsp.JspManager;
import com.intellij.jsp.source.JspFileIndex;
import com.intellij.jsp.source.JspFileIndexImpl;
import com.intellij.lang.Language;
import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.LanguageFileViewProviders;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.testFramework.LightVirtualFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Pages of one web folder, each parsed through the registered JSP view provider and parser definition. */
public final class JspTestPages {
  /**
   * Reads myServices only when called, so it may be declared after this field; a service nobody
   * gave is null.
   */
  public final Project project = new Project() {
    /** The JSP file index is the project service plugin.xml registers; other services are the ones a test gives. */
    @Override
    public <T> T getService(Class<T> serviceClass) {
      // "this" is the project itself, and each call builds a new index over it.
      return serviceClass.cast(serviceClass == JspFileIndex.class ? new JspFileIndexImpl(this) : myServices.get(serviceClass));
    }
  };
  /**
   * The order pages are added in is the order the web folder lists them.
   */
  private final List<PsiFile> myPages = new ArrayList<>();
  private final Map<Class<?>, Object> myServices = new HashMap<>();
  /**
   * The web folder is known only by identity: findDirectory answers for this file and no other.
   */
  private final VirtualFile myWeb = new LightVirtualFile("web", null, "");
  private final PsiManager myManager = new PsiManager() {
    @Override
    public Project getProject() {
      return project;
    }

    @Override
    public PsiDirectory findDirectory(VirtualFile file) {
      return file != myWeb ? null : new PsiDirectory() {
        @Override
        public String getName() {
          return "web";
        }

        @Override
        public VirtualFile getVirtualFile() {
          return myWeb;
        }

        @Override
        public PsiFile[] getFiles() {
          // Read at each call, so pages added after the directory was asked for are still listed.
          return myPages.toArray(PsiFile.EMPTY_ARRAY);
        }
      };
    }
  };

  public JspFile page(String name, String text) {
    return page(name, NewJspLanguage.getInstance(), text);
  }

  /** A page in the given language: JSP, or JSPX for a JSP document. */
  public JspFile page(String name, Language language, String text) {
    // Every page's parent is the one web folder, so all pages are neighbours.
    VirtualFile file = new LightVirtualFile(name, language, text) {
      @Override
      public VirtualFile getParent() {
        return myWeb;
      }
    };
    // The view provider is created with events on, and its file in the language is cast to a JSP
    // file.
    JspFile page = (JspFile)LanguageFileViewProviders.INSTANCE.forLanguage(language)
      .createFileViewProvider(file, language, myManager, true).getPsi(language);
    myPages.add(page);
    return page;
  }

  /** Gives the pages' project a service. */
  public <T> void service(Class<T> serviceClass, T service) {
    myServices.put(serviceClass, service);
  }

  /** Gives the pages' project a JSP manager that finds the TLDs (plain XML files) of the given URIs. */
  public void taglibs(Map<String, XmlFile> tlds) {
    // A copy, so later changes to the caller's map do not reach the manager.
    Map<String, XmlFile> byUri = new HashMap<>(tlds);
    service(JspManager.class, new JspManager() {
      @Override
      public XmlFile getTldFileByUri(String uri, JspFile context) {
        return byUri.get(uri);
      }

      @Override
      public XmlFile getTldFileByUri(String uri, Module module, JspFile context) {
        return byUri.get(uri);
      }

      @Override
      public String[] getPossibleTldUris(JspFile context) {
        return byUri.keySet().toArray(new String[0]);
      }

      @Override
      public String getPrefixForNamespace(String namespaceUri, JspFile context) {
        return null;
      }
    });
  }

  /** An editor on the document with the given range selected. */
  public static Editor editor(Document document, int start, int end) {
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
            // Read from the document when asked, so it sees the document's current text; the range
            // must lie within it.
            return document.getText().substring(start, end);
          }
        };
      }
    };
  }

  /** The page of a file (in memory or on disk), parsed through the registered view provider for the manager's project. */
  public static JspFile parse(VirtualFile file, PsiManager manager) {
    // Unlike page(), the page belongs to the given manager's project and is not added to the web
    // folder.
    return (JspFile)LanguageFileViewProviders.INSTANCE.forLanguage(NewJspLanguage.getInstance())
      .createFileViewProvider(file, NewJspLanguage.getInstance(), manager, true).getPsi(NewJspLanguage.getInstance());
  }
}
