/*
 * Checks the use scope of an implicit variable. For a JSP page it is a local scope over the pages
 * that include it, the pages it includes, and the page itself. For a file that is not a JSP page,
 * it is that file's own use scope. The temp folder is the project's base path, and pages are
 * written to disk and read through the PSI manager.
 */
package com.intellij.jsp.source;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JspImplicitVariableImplTest {
  @TempDir Path myDir;

  /** The temp folder is the project's content root; its pages are the ones the test writes, read by the host's PSI manager. */
  private final Project myProject = new Project() {
    @Override
    public String getBasePath() {
      return myDir.toString();
    }
  };

  /**
   * The manager is fetched at construction, but myDir is read only when a file is looked up, after
   * JUnit has injected it.
   */
  private final PsiManager myManager = PsiManager.getInstance(myProject);

  private JspFile page(String name, String text) throws IOException {
    return (JspFile)myManager.findFile(VirtualFileManager.getInstance().findFileByUrl("file://" + Files.writeString(myDir.resolve(name), text)));
  }

  @Test
  void variableOfAPageIsUsedInThePagesThatIncludeItAndThatItIncludes() throws IOException {
    // The include chain is index to menu to footer, with the fragment in the middle.
    JspFile fragment = page("menu.jspf", "<ul><%@ include file=\"footer.jspf\" %></ul>");
    JspFile index = page("index.jsp", "<%@ include file=\"menu.jspf\" %>");
    JspFile footer = page("footer.jspf", "<p>${request.contextPath}</p>");

    // Arguments are the owning file, the name, the type's class name and the navigation element.
    JspImplicitVariableImpl variable = new JspImplicitVariableImpl(fragment, "request", "javax.servlet.http.HttpServletRequest", fragment);
    SearchScope scope = variable.getUseScope();
    // The scope lists the including page, then the included page, then the fragment itself.
    assertEquals(List.of(index, footer, fragment), List.of(((LocalSearchScope)scope).getScope()));
    assertEquals("javax.servlet.http.HttpServletRequest", variable.getType().getCanonicalText());
    assertSame(fragment, variable.getNavigationElement());
  }

  @Test
  void variableOutsideJspPagesHasTheUseScopeOfItsFile() {
    SearchScope fileScope = new LocalSearchScope();
    // The stub has no virtual file, and its view provider has the real manager but no virtual file
    // either, so no JSP context is found and the file's own scope object is returned unchanged.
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
