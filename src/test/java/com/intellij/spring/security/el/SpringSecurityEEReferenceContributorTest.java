/*
 * Checks which reference provider the contributor attaches to attributes of Spring Security JSP
 * tags, and what references each one yields. `value` builds a one-tag page from text, parses it
 * under `PROJECT` and returns the attribute value element. `references` passes that element to the
 * first registration whose pattern accepts it. `PROJECT` puts every file in `MODULE` and finds
 * only the Authentication class, whose name lookup yields `GET_NAME` for "getName". The last two
 * checks show that the same tag under another taglib URI, or in a file that is not a JSP page,
 * matches no registration at all.
 */
package com.intellij.spring.security.el;

import com.intellij.jsp.JspTestPages;
import com.intellij.jsp.highlighter.NewJspFileType;
import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.patterns.ElementPattern;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.spring.security.references.SpringSecurityRolePsiReference;
import com.intellij.testFramework.LightVirtualFile;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class SpringSecurityEEReferenceContributorTest {
  static final String TAGLIB = "http://www.springframework.org/security/tags";
  static final PsiMethod GET_NAME = new PsiMethod() {
    @Override public String getName() { return "getName"; }
  };
  /**
   * `getProject` reads `PROJECT` only when it is called, so it does not matter that `PROJECT` is
   * declared after `MODULE`.
   */
  static final Module MODULE = new Module() {
    @Override public Project getProject() { return PROJECT; }
  };
  static final Project PROJECT = new Project() {
    // Maps every file to `MODULE`, so each parsed page counts as part of the module whatever its
    // path.
    final ProjectFileIndex index = file -> MODULE;
    final JavaPsiFacade facade = new JavaPsiFacade() {
      @Override public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) {
        // Any other class name, such as a property type further down a path, is not found and
        // yields null.
        if (!qualifiedName.equals("org.springframework.security.core.Authentication")) return null;
        return new PsiClass() {
          @Override public String getName() { return "Authentication"; }
          @Override public PsiMethod[] findMethodsByName(String name, boolean checkBases) {
            return name.equals("getName") ? new PsiMethod[]{GET_NAME} : PsiMethod.EMPTY_ARRAY;
          }
        };
      }
    };
    @Override public <T> T getService(Class<T> serviceClass) {
      // Any service other than the file index and the PSI facade is answered with null.
      return serviceClass == ProjectFileIndex.class ? serviceClass.cast(index) : serviceClass == JavaPsiFacade.class ? serviceClass.cast(facade) : null;
    }
  };

  /** The value of the attribute of a tag of the namespace, in a page parsed from its text in a file of the type. */
  static XmlAttributeValue value(FileType type, String namespace, String tagName, String attributeName, String value) {
    // For authorize/ifAnyGranted/ROLE_USER this gives a taglib directive followed by
    // `<sec:authorize ifAnyGranted="ROLE_USER"/>`. Only "/>" follows the last quote, so
    // `lastIndexOf('"')` lands on the closing quote of the attribute value.
    String text = "<%@ taglib prefix=\"sec\" uri=\"" + namespace + "\" %><sec:" + tagName + " " + attributeName + "=\"" + value + "\"/>";
    LightVirtualFile file = new LightVirtualFile("page.jsp", NewJspLanguage.getInstance(), text);
    // The type is set after the text so that the same JSP text can also be tried as a file of
    // another type.
    file.setFileType(type);
    PsiElement element = JspTestPages.parse(file, PsiManager.getInstance(PROJECT)).findElementAt(text.lastIndexOf('"'));
    // The leaf at the quote sits inside the attribute value. Passing false lets the search return
    // the element itself if it is already the value.
    return PsiTreeUtil.getParentOfType(element, XmlAttributeValue.class, false);
  }

  static PsiReference[] references(PsiReferenceRegistrar registrar, XmlAttributeValue value) {
    // The first accepting pattern wins, so registration order decides. Null, rather than an empty
    // array, means no pattern matched at all.
    for (Map.Entry<ElementPattern<?>, Object> registration : registrar.getRegistrations()) {
      if (registration.getKey().accepts(value)) return ((PsiReferenceProvider)registration.getValue()).getReferencesByElement(value, null);
    }
    return null;
  }

  @Test
  void securityTagAttributesInJspPagesGetReferences() {
    PsiReferenceRegistrar registrar = new PsiReferenceRegistrar();
    new SpringSecurityEEReferenceContributor().registerReferenceProviders(registrar);
    // The contributor registers eight pattern and provider pairs.
    assertEquals(8, registrar.getRegistrations().size());

    // The list is split at the comma and the blank is trimmed, giving one role reference each for
    // ROLE_USER and ROLE_ADMIN.
    PsiReference[] roles = references(registrar, value(NewJspFileType.INSTANCE, TAGLIB, "authorize", "ifAnyGranted", "ROLE_USER, ROLE_ADMIN"));
    assertEquals(List.of("ROLE_USER", "ROLE_ADMIN"),
                 Arrays.stream(roles).map(r -> ((SpringSecurityRolePsiReference)r).getRoleName()).toList());
    assertEquals("ROLE_ADMIN", roles[1].getCanonicalText());

    // A known scope name resolves, and the reference is hard, so an unknown scope is flagged. The
    // completion variants are the four scopes in the order shown.
    PsiReference[] scope = references(registrar, value(NewJspFileType.INSTANCE, TAGLIB, "authentication", "scope", "session"));
    assertNotNull(scope[0].resolve());
    assertFalse(scope[0].isSoft());
    assertEquals(List.of("request", "page", "session", "application"), List.of(scope[0].getVariants()));
    PsiReference[] badScope = references(registrar, value(NewJspFileType.INSTANCE, TAGLIB, "authentication", "scope", "global"));
    assertNull(badScope[0].resolve());

    // "name.bytes" gives one reference per dot-separated segment. The first resolves to `GET_NAME`
    // through Authentication's method lookup. The second does not resolve but is soft, so it is
    // not reported.
    PsiReference[] property = references(registrar, value(NewJspFileType.INSTANCE, TAGLIB, "authentication", "property", "name.bytes"));
    assertEquals(2, property.length);
    assertSame(GET_NAME, property[0].resolve());
    assertNull(property[1].resolve());
    assertTrue(property[1].isSoft());

    // the same tag in another namespace, or outside JSP pages, gets nothing
    assertNull(references(registrar, value(NewJspFileType.INSTANCE, "http://example.com/tags", "authorize", "ifAnyGranted", "ROLE_USER")));
    // The page text is the same, but its file type is not the JSP one.
    assertNull(references(registrar, value(() -> "HTML", TAGLIB, "authorize", "ifAnyGranted", "ROLE_USER")));
  }
}
