/*
 * Checks that `SpringSecurityRolesReferenceProvider` accepts a quoted EL literal only when it is
 * the argument of a call to a method of SecurityExpressionRoot. It then turns the literal into a
 * role reference that resolves against the roles of a registered `SpringSecurityRolesProvider`.
 * `literalInCall` builds a literal whose parent is a call whose parent is `FILE`. `FILE` lies in
 * `MODULE`. The facade returns `ROOT`, with its only method `HAS_ROLE`, for the root class name
 * and null for anything else. The roles provider is registered for this one test and taken out in
 * a finally block.
 */
package com.intellij.spring.security.el;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReference;
import com.intellij.psi.jsp.el.ELGeneratedVisitor;
import com.intellij.psi.jsp.el.ELLiteralExpression;
import com.intellij.psi.jsp.el.ELMethodCallExpression;
import com.intellij.psi.jsp.el.ELVariable;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.patterns.uast.UExpressionPattern;
import com.intellij.spring.security.references.SpringSecurityRolePsiReference;
import com.intellij.spring.security.references.extensions.SpringSecurityRolesProvider;
import org.jetbrains.uast.UExpression;
import org.junit.jupiter.api.Test;

import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class SpringSecurityRolesReferenceProviderTest {
  /**
   * `getProject` reads `PROJECT` when it is called, so the order of these static fields does not
   * matter.
   */
  static final Module MODULE = new Module() {
    @Override public Project getProject() { return PROJECT; }
  };
  static final PsiMethod HAS_ROLE = new PsiMethod() {
    @Override public String getName() { return "hasRole"; }
  };
  static final PsiClass ROOT = new PsiClass() {
    @Override public String getName() { return "SecurityExpressionRoot"; }
    @Override public PsiMethod[] getMethods() { return new PsiMethod[]{HAS_ROLE}; }
  };
  static final Project PROJECT = new Project() {
    final ProjectFileIndex index = file -> MODULE;
    final JavaPsiFacade facade = new JavaPsiFacade() {
      @Override public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) {
        return qualifiedName.equals("org.springframework.security.access.expression.SecurityExpressionRoot") ? ROOT : null;
      }
    };
    @Override public <T> T getService(Class<T> serviceClass) {
      return serviceClass == ProjectFileIndex.class ? serviceClass.cast(index) : serviceClass == JavaPsiFacade.class ? serviceClass.cast(facade) : null;
    }
  };
  static final PsiFile FILE = new PsiFile() {
    @Override public VirtualFile getVirtualFile() { return new VirtualFile() {
      @Override public String getName() { return "page.jsp"; }
      @Override public String getPath() { return "/page.jsp"; }
    }; }
    @Override public Project getProject() { return PROJECT; }
  };

  /** The literal {@code text} as the argument of a call of {@code methodName}. */
  static ELLiteralExpression literalInCall(String methodName, String text) {
    // The called method appears as an EL variable carrying only its name. Its `accept` does
    // nothing, so a visitor walking it finds no children.
    ELVariable method = new ELVariable() {
      @Override public String getName() { return methodName; }
      @Override public void accept(ELGeneratedVisitor visitor) { }
    };
    // Both parameter lists are null, so the literal is tied to the call only through its own
    // `getParent`.
    ELMethodCallExpression call = new ELMethodCallExpression() {
      @Override public ELVariable getMethod() { return method; }
      @Override public com.intellij.psi.jsp.el.ELExpression getELExpression() { return method; }
      @Override public com.intellij.psi.jsp.el.ELParameterList getELParameterList() { return null; }
      @Override public com.intellij.psi.jsp.el.ELExpression getQualifier() { return null; }
      @Override public com.intellij.psi.jsp.el.ELParameterList getParameterList() { return null; }
      @Override public PsiElement getParent() { return FILE; }
      @Override public void accept(ELGeneratedVisitor visitor) { }
    };
    // `getText` includes the quotes, as EL literal text does.
    return new ELLiteralExpression() {
      @Override public String getText() { return text; }
      @Override public PsiElement getParent() { return call; }
      @Override public PsiFile getContainingFile() { return FILE; }
      @Override public void accept(ELGeneratedVisitor visitor) { }
    };
  }

  @Test
  void aRoleArgumentOfARootMethodBecomesARoleReference() {
    SpringSecurityRolesProvider provider = new SpringSecurityRolesProvider() {
      // The provider is always available and always offers ADMIN and USER. The UAST pattern is
      // null because this test never uses it.
      @Override public UExpressionPattern<UExpression, ?> getUastPattern() { return null; }
      @Override public boolean isAvailable(Project project) { return true; }
      @Override public Set<String> getRoles(Module module) { return Set.of("ADMIN", "USER"); }
    };
    // The finally block takes the extension out again even when an assertion fails.
    SpringSecurityRolesProvider.EP_NAME.registerExtension(provider);
    try {
      SpringSecurityRolesReferenceProvider referenceProvider = new SpringSecurityRolesReferenceProvider();
      ELLiteralExpression admin = literalInCall("hasRole", "'ADMIN'");
      // hasRole is a method of `ROOT`, so its argument is accepted. toString is not a method
      // there, so its argument is refused.
      assertTrue(referenceProvider.accept(admin));
      assertFalse(referenceProvider.accept(literalInCall("toString", "'ADMIN'")));

      PsiReference[] references = referenceProvider.createReferences(admin);
      assertEquals(1, references.length);
      SpringSecurityRolePsiReference reference = (SpringSecurityRolePsiReference)references[0];
      // The quotes are stripped from the text: 'ADMIN' gives ADMIN.
      assertEquals("ADMIN", reference.getRoleName());
      assertTrue(reference.isSoft());
      // A role that the provider knows resolves to the literal itself. The reference is soft, so
      // an unknown role is not reported as an error.
      assertSame(admin, reference.resolve());
      assertArrayEquals(new Object[]{"ADMIN", "USER"}, reference.getVariants());
      // GUEST is not among the roles. A reference is still created, but it resolves to null.
      assertNull(((SpringSecurityRolePsiReference)referenceProvider.createReferences(literalInCall("hasRole", "'GUEST'"))[0]).resolve());
      // A lone quote gives no reference at all.
      assertEquals(0, referenceProvider.createReferences(literalInCall("hasRole", "'")).length);
    }
    finally {
      SpringSecurityRolesProvider.EP_NAME.getExtensionList().remove(provider);
    }
  }
}
