package com.intellij.jsp.codeInspection;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.LanguageFileViewProviders;
import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.JspFile;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.psi.jsp.JspDirectiveKind;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class SelfIncludingJspFilesInspectionTest {
  private final Project myProject = new Project() {
  };
  private final List<PsiFile> myPages = new ArrayList<>();
  private final VirtualFile myWeb = new LightVirtualFile("web", null, "");
  private final PsiManager myManager = new PsiManager() {
    @Override
    public Project getProject() {
      return myProject;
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

  /** A page in the web folder, parsed through the registered JSP view provider and parser definition. */
  private PsiFile page(String name, String text) {
    VirtualFile file = new LightVirtualFile(name, NewJspLanguage.getInstance(), text) {
      @Override
      public VirtualFile getParent() {
        return myWeb;
      }
    };
    PsiFile page = LanguageFileViewProviders.INSTANCE.forLanguage(NewJspLanguage.getInstance())
      .createFileViewProvider(file, NewJspLanguage.getInstance(), myManager, true).getPsi(NewJspLanguage.getInstance());
    myPages.add(page);
    return page;
  }

  @Test
  void aPageThatIncludesItselfIsReported() {
    JspFile self = (JspFile)page("self.jsp", "<%@ page import=\"java.util.*\" %><%-- a page --%><p>${user.name}</p>\n"
                                        + "<c:if test=\"${user != null}\"><jsp:include page=\"x.jsp\"/><%@ include file=\"self.jsp\" %></c:if>"
                                        + "<%! int n; %><% n++; %><%= n %>");
    PsiFile other = page("other.jsp", "<%@ include file=\"header.jsp\" %>");
    page("header.jsp", "<%@include file='missing.jsp'%>");
    SelfIncludingJspFilesInspection inspection = new SelfIncludingJspFilesInspection();
    InspectionManager manager = new InspectionManager(myProject);

    ProblemDescriptor[] problems = inspection.checkFile(self, manager, true);
    assertEquals(1, problems.length);
    assertEquals("JSP file must not include itself", problems[0].getDescriptionTemplate());
    assertSame(self.getDirectiveTags(JspDirectiveKind.INCLUDE, false)[0], problems[0].getPsiElement());
    assertEquals("<%@ include file=\"self.jsp\" %>", problems[0].getPsiElement().getText());
    assertEquals(0, inspection.checkFile(other, manager, true).length);
  }
}
