package com.intellij.jsp;

import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.LanguageFileViewProviders;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.JspFile;
import com.intellij.testFramework.LightVirtualFile;

import java.util.ArrayList;
import java.util.List;

/** Pages of one web folder, each parsed through the registered JSP view provider and parser definition. */
public final class JspTestPages {
  public final Project project = new Project() {
  };
  private final List<PsiFile> myPages = new ArrayList<>();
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
          return myPages.toArray(PsiFile.EMPTY_ARRAY);
        }
      };
    }
  };

  public JspFile page(String name, String text) {
    VirtualFile file = new LightVirtualFile(name, NewJspLanguage.getInstance(), text) {
      @Override
      public VirtualFile getParent() {
        return myWeb;
      }
    };
    JspFile page = (JspFile)LanguageFileViewProviders.INSTANCE.forLanguage(NewJspLanguage.getInstance())
      .createFileViewProvider(file, NewJspLanguage.getInstance(), myManager, true).getPsi(NewJspLanguage.getInstance());
    myPages.add(page);
    return page;
  }

  /** The page of a file (in memory or on disk), parsed through the registered view provider for the manager's project. */
  public static JspFile parse(VirtualFile file, PsiManager manager) {
    return (JspFile)LanguageFileViewProviders.INSTANCE.forLanguage(NewJspLanguage.getInstance())
      .createFileViewProvider(file, NewJspLanguage.getInstance(), manager, true).getPsi(NewJspLanguage.getInstance());
  }
}
