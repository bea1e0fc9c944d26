/*
 * A base provider of security roles that are written as string arguments to a class's constructor.
 * By default the class is `GrantedAuthorityImpl` and the argument is at index 0; subclasses may
 * override the class name, the index and which parameters count. The UAST pattern marks such
 * arguments as role places. `getRoles` collects every non-empty string passed to an accepted
 * constructor parameter anywhere in the module, its dependencies and libraries.
 */
package com.intellij.spring.security.references.extensions;

import com.intellij.codeInspection.dataFlow.StringExpressionHelper;
import com.intellij.jam.JavaLibraryUtils;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.patterns.uast.UExpressionPattern;
import com.intellij.patterns.uast.UastPatterns;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.uast.UExpression;

public abstract class SpringSecurityRoleConstructor implements SpringSecurityRolesProvider {
  @Override
  @NotNull
  public UExpressionPattern<UExpression, ?> getUastPattern() {
    // Uses the two overridable hooks, so subclasses change what is matched without redefining the
    // pattern.
    return UastPatterns.injectionHostUExpression().constructorParameter(getConstructorParameterIndex(), getClassName());
  }

  protected int getConstructorParameterIndex() {
    return 0;
  }

  @NotNull
  protected String getClassName() {
    return "org.springframework.security.core.authority.GrantedAuthorityImpl";
  }

  @Override
  public boolean isAvailable(@NotNull Project project) {
    // The provider is active only while the class can be found in the project.
    return JavaLibraryUtils.hasLibraryClass(project, getClassName());
  }

  @Override
  @NotNull
  public Set<String> getRoles(@NotNull Module module) {
    Set<String> roles = new HashSet<>();
    GlobalSearchScope scope = GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module);
    PsiClass psiClass = JavaPsiFacade.getInstance(module.getProject()).findClass(getClassName(), scope);
    if (psiClass != null) {
      // Every constructor and every parameter is checked, and the loop index `i` tells the search
      // which argument position to read. Acceptance here depends on `acceptParameter`, not on
      // `getConstructorParameterIndex`.
      for (PsiMethod constructor : psiClass.getConstructors()) {
        final PsiParameter[] parameters = constructor.getParameterList().getParameters();
        for (int i = 0; i < parameters.length; i++) {
          PsiParameter parameter = parameters[i];

          if (acceptParameter(parameter)) {
            final Set<Pair<PsiElement, String>> places = StringExpressionHelper.searchStringExpressions(constructor, scope, i);
            // Empty strings are filtered out, and the shared set removes roles repeated across
            // constructors.
            roles.addAll(places.stream()
                           .map(pair -> pair.second)
                           .filter(StringUtil::isNotEmpty)
                           .collect(Collectors.toSet()));
          }
        }
      }
    }
    return roles;
  }

  /**
   * The default accepts parameters whose names start with "role", such as "role" or "roleName".
   * The check is case-sensitive, so "Role" is rejected.
   */
  protected boolean acceptParameter(@NotNull PsiParameter parameter) {
    final String paramName = parameter.getName();
    return paramName.startsWith("role");
  }
}
