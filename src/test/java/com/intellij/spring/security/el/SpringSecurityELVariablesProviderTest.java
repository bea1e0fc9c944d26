/*
 * Checks that `SpringSecurityELVariablesProvider` offers SPRING_SECURITY_LAST_EXCEPTION and
 * SPRING_SECURITY_LAST_USERNAME as implicit EL variables. This happens only in parsed JSP pages of
 * a module whose libraries contain Authentication. `elementIn` builds the element from a project
 * made by `projectWithLibraryClasses` in the sibling test. `process` records each offered variable
 * as "name:type". Its processor returns false once the recorded count reaches `stopAfter`, and the
 * provider's own boolean result is returned to the caller.
 */
package com.intellij.spring.security.el;

import com.intellij.jsp.JspTestPages;
import com.intellij.jsp.el.impl.ELElementProcessor;
import com.intellij.jsp.source.ELImplicitVariable;
import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.el.ELExpressionHolder;
import com.intellij.psi.jsp.el.impl.ELLanguage;
import com.intellij.testFramework.LightVirtualFile;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class SpringSecurityELVariablesProviderTest {
  /**
   * Parsed once from EL text under an empty project and shared by every test. It is handed to the
   * provider only as the expression holder argument.
   */
  static final ELExpressionHolder HOLDER = (ELExpressionHolder)PsiFileFactory.getInstance(new Project() {})
    .createFileFromText("login.el", ELLanguage.INSTANCE, "${SPRING_SECURITY_LAST_USERNAME}").getFirstChild();

  static PsiElement elementIn(boolean jsp, Set<String> libraryClasses) {
    Project project = SpringSecurityImplicitElVariablesProviderTest.projectWithLibraryClasses(libraryClasses);
    VirtualFile page = new VirtualFile() {
      @Override public String getName() { return "login.jsp"; }
      @Override public String getPath() { return "/login.jsp"; }
    };
    if (jsp) {
      String text = "<p>${SPRING_SECURITY_LAST_USERNAME}</p>";
      // The element is the leaf at the start of the variable name inside the page's EL expression.
      return JspTestPages.parse(new LightVirtualFile("login.jsp", NewJspLanguage.getInstance(), text), PsiManager.getInstance(project))
        .findElementAt(text.indexOf("SPRING"));
    }
    // The non-JSP branch: the file is named login.jsp but is not parsed as a JSP page, and the
    // provider offers nothing for it.
    PsiFile file = new PsiFile() {
      @Override public VirtualFile getVirtualFile() { return page; }
      @Override public Project getProject() { return project; }
      @Override public String getName() { return page.getName(); }
    };
    return new PsiElement() {
      @Override public PsiFile getContainingFile() { return file; }
    };
  }

  static boolean process(PsiElement element, List<String> seen, int stopAfter) {
    ELElementProcessor processor = variable -> {
      ELImplicitVariable implicit = (ELImplicitVariable)variable;
      seen.add(implicit.getName() + ":" + implicit.getType().getCanonicalText());
      // With `stopAfter` set to 1, the first variable makes this return false, asking the provider
      // to stop.
      return seen.size() < stopAfter;
    };
    return new SpringSecurityELVariablesProvider().processImplicitVariables(element, HOLDER, processor);
  }

  @Test
  void jspPagesOfASecuredModuleSeeTheLastExceptionAndUsername() {
    List<String> seen = new ArrayList<>();
    // Ten is never reached, so the processor keeps going, the provider returns true, and the
    // exception variable comes before the username.
    assertTrue(process(elementIn(true, Set.of("org.springframework.security.core.Authentication")), seen, 10));
    assertEquals(List.of("SPRING_SECURITY_LAST_EXCEPTION:java.lang.Throwable",
                         "SPRING_SECURITY_LAST_USERNAME:java.lang.String"), seen);
  }

  @Test
  void aProcessorThatStopsGetsNoMoreVariables() {
    List<String> seen = new ArrayList<>();
    // The processor's false is passed back as the provider's result, and no second variable is
    // offered.
    assertFalse(process(elementIn(true, Set.of("org.springframework.security.core.Authentication")), seen, 1));
    assertEquals(1, seen.size());
  }

  @Test
  void otherFilesAndModulesWithoutSpringSecurityGetNothing() {
    List<String> seen = new ArrayList<>();
    assertTrue(process(elementIn(false, Set.of("org.springframework.security.core.Authentication")), seen, 10));
    // Both calls share `seen`, so an empty list at the end shows neither call offered anything,
    // though both still return true.
    assertTrue(process(elementIn(true, Set.of()), seen, 10));
    assertEquals(List.of(), seen);
  }
}
