package com.intellij.jsp.source;

import com.intellij.jsp.JspTestPages;
import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.testFramework.LightVirtualFile;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class JspImplicitVariableImplTest {
  private Map<PsiFile, BaseJspFile[]> myIncluding = Map.of();
  private Map<PsiFile, BaseJspFile[]> myIncluded = Map.of();

  private final Project myProject = new Project() {
    @Override
    public <T> T getService(Class<T> serviceClass) {
      if (serviceClass != JspFileIndex.class) return null;
      return serviceClass.cast(new JspFileIndex() {
        @Override
        public BaseJspFile[] getIncludingFiles(PsiFile file) {
          return myIncluding.getOrDefault(file, new BaseJspFile[0]);
        }

        @Override
        public BaseJspFile getFirstIncludingFile(PsiFile file) {
          return null;
        }

        @Override
        public BaseJspFile[] getIncludedFiles(BaseJspFile file) {
          return myIncluded.getOrDefault(file, new BaseJspFile[0]);
        }

        @Override
        public int getFirstIncludeElementForFile(BaseJspFile file, BaseJspFile referencedFile) {
          return -1;
        }
      });
    }
  };

  private final PsiManager myManager = new PsiManager() {
    @Override
    public Project getProject() {
      return myProject;
    }
  };

  private JspFile page(String name, String text) {
    return JspTestPages.parse(new LightVirtualFile(name, NewJspLanguage.getInstance(), text), myManager);
  }

  @Test
  void variableOfAPageIsUsedInThePagesThatIncludeItAndThatItIncludes() {
    JspFile fragment = page("menu.jspf", "<ul><%@ include file=\"footer.jspf\" %></ul>");
    JspFile index = page("index.jsp", "<%@ include file=\"menu.jspf\" %>");
    JspFile footer = page("footer.jspf", "<p>${request.contextPath}</p>");
    myIncluding = Map.of(fragment, new BaseJspFile[]{index});
    myIncluded = Map.of(fragment, new BaseJspFile[]{footer});

    JspImplicitVariableImpl variable = new JspImplicitVariableImpl(fragment, "request", "javax.servlet.http.HttpServletRequest", fragment);
    SearchScope scope = variable.getUseScope();
    assertEquals(List.of(index, footer, fragment), List.of(((LocalSearchScope)scope).getScope()));
    assertEquals("javax.servlet.http.HttpServletRequest", variable.getType().getCanonicalText());
    assertSame(fragment, variable.getNavigationElement());
  }

  @Test
  void variableOutsideJspPagesHasTheUseScopeOfItsFile() {
    SearchScope fileScope = new LocalSearchScope();
    PsiFile other = new PsiFile() {
      @Override
      public VirtualFile getVirtualFile() {
        return null;
      }

      @Override
      public SearchScope getUseScope() {
        return fileScope;
      }

      @Override
      public FileViewProvider getViewProvider() {
        return new FileViewProvider() {
          @Override
          public PsiManager getManager() {
            return myManager;
          }

          @Override
          public VirtualFile getVirtualFile() {
            return null;
          }
        };
      }
    };
    assertSame(fileScope, new JspImplicitVariableImpl(other, "bean", "Bean", other).getUseScope());
  }
}
