/*
 * Offers the EL context variables authentication, principal and oauth2, each typed by a Spring
 * Security class looked up in the libraries of the element's module. A name is returned only when
 * its class resolves there. Each match becomes an implicit EL variable that shows the Spring icon
 * and "Spring Security" as its location.
 */
package com.intellij.spring.security.el;

import com.intellij.jsp.source.ELImplicitVariable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiVariable;
import com.intellij.psi.jsp.JspImplicitVariable;
import com.intellij.psi.util.PsiTypesUtil;
import com.intellij.spring.SpringApiIcons;
import com.intellij.spring.el.contextProviders.SpringElContextsExtension;
import com.intellij.spring.model.utils.SpringCommonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

final class SpringSecurityImplicitElVariablesProvider extends SpringElContextsExtension {
  /**
   * Map.of gives no fixed iteration order, so the order of the returned variables is unspecified.
   */
  private static final Map<String, String> VARS = Map.of(
    "authentication", "org.springframework.security.core.Authentication",
    "principal", "org.springframework.security.core.userdetails.UserDetails",
    "oauth2", "org.springframework.security.oauth2.provider.expression.OAuth2SecurityExpressionMethods"
  );

  @Override
  public @NotNull Collection<? extends PsiVariable> getContextVariables(@NotNull final PsiElement element) {
    final Module module = ModuleUtilCore.findModuleForPsiElement(element);
    // Without a module there are no libraries to search, so the result is an immutable empty list.
    if (module == null) return List.of();

    final List<PsiVariable> variables = new ArrayList<PsiVariable>();
    for (Map.Entry<String, String> pair : VARS.entrySet()) {
      // A null result drops that name. For example, a module without the OAuth2 library gets only
      // authentication and principal.
      final PsiClass libraryClass = SpringCommonUtils.findLibraryClass(module, pair.getValue());
      if (libraryClass != null) {
        variables.add(createVariable(element, pair.getKey(), PsiTypesUtil.getClassType(libraryClass)));
      }
    }
    return variables;
  }

  private static JspImplicitVariable createVariable(final PsiElement element, final String key, final PsiType psiType) {
    // Each variable is anchored to the requesting element and is passed the scope string "NESTED"
    // as is.
    return new ELImplicitVariable(element, key, psiType, null, "NESTED") {
      @Override
      public @NotNull Icon getIcon(boolean unused) {
        return SpringApiIcons.Spring;
      }

      @Override
      public @NotNull String getLocationString() {
        return "Spring Security";
      }
    };
  }
}
