/*
 * A base provider of security roles passed as the first argument of calls to named methods of one
 * class. Subclasses supply the class name and the method names. The UAST pattern matches strings
 * inside such calls when the receiver is that class. `getRoles` finds every call to those methods
 * in the module, its dependencies and libraries. It then evaluates the first argument of each call
 * to a constant string.
 */
package com.intellij.spring.security.references.extensions;

import com.intellij.jam.JavaLibraryUtils;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.patterns.PsiJavaPatterns;
import com.intellij.patterns.StandardPatterns;
import com.intellij.patterns.uast.UExpressionPattern;
import com.intellij.patterns.uast.UastPatterns;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.MethodReferencesSearch;
import com.intellij.util.containers.ContainerUtil;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.uast.UCallExpression;
import org.jetbrains.uast.UExpression;
import org.jetbrains.uast.UExpressionList;
import org.jetbrains.uast.UastContextKt;
import org.jetbrains.uast.UastUtils;

public abstract class SpringSecurityRoleMethodInvocation implements SpringSecurityRolesProvider {
  @Override
  @NotNull
  public UExpressionPattern<UExpression, ?> getUastPattern() {
    return UastPatterns.injectionHostUExpression()
      .inCall(UastPatterns.callExpression()
                .withMethodName(StandardPatterns.string().oneOf(getMethodNames()))
                .withReceiver(PsiJavaPatterns.psiClass().withQualifiedName(getClassName())));
  }

  /**
   * Each returned name feeds both the call pattern and the search in `getRoles`.
   */
  @NotNull
  abstract protected String[] getMethodNames();

  @NotNull
  abstract protected String getClassName();

  @Override
  public boolean isAvailable(@NotNull Project project) {
    // The provider is active only while the class is present in the project.
    return JavaLibraryUtils.hasLibraryClass(project, getClassName());
  }

  @Override
  @NotNull
  public Set<String> getRoles(@NotNull Module module) {
    Set<String> allRoles = new HashSet<>();
    final GlobalSearchScope scope = GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module);
    final PsiClass psiClass = JavaPsiFacade.getInstance(module.getProject()).findClass(getClassName(), scope);

    if (psiClass != null) {
      for (String methodName : getMethodNames()) {
        // Passing true also includes inherited methods, so each overload by that name is searched.
        for (PsiMethod method : psiClass.findMethodsByName(methodName, true)) {
          // Each reference is mapped to its enclosing call, then to the argument bound to
          // parameter 0. References outside a call, or calls with no such argument, are dropped.
          // The set removes identical argument expressions.
          Set<UExpression> rolesDefinitionExpressions = MethodReferencesSearch.search(method, scope, false).findAll().stream()
            .map(reference -> UastContextKt.getUastParentOfType(reference.getElement(), UCallExpression.class))
            .filter(Objects::nonNull)
            .map(expr -> expr.getArgumentForParameter(0))
            .filter(Objects::nonNull)
            .collect(Collectors.toSet());
          for (UExpression uExpression : rolesDefinitionExpressions) {
            // When the argument is a list of expressions, as with several values bound to one
            // parameter, each item is evaluated as its own role.
            if (uExpression instanceof UExpressionList) {
              for (UExpression roleDefinitionExpression : ((UExpressionList)uExpression).getExpressions()) {
                ContainerUtil.addIfNotNull(allRoles, UastUtils.evaluateString(roleDefinitionExpression));
              }
            }
            else {
              // Arguments that do not evaluate to a constant string yield null and are skipped.
              ContainerUtil.addIfNotNull(allRoles, UastUtils.evaluateString(uExpression));
            }
          }
        }
      }
    }
    return allRoles;
  }
}
