/*
 * Adds two implicit EL variables to JSP files: SPRING_SECURITY_LAST_EXCEPTION, typed Throwable,
 * and SPRING_SECURITY_LAST_USERNAME, typed String. They are added only when the module's libraries
 * contain Spring Security's Authentication class. processImplicitVariables passes them to the
 * processor one at a time and stops as soon as it returns false. createVariable builds each
 * variable with the Spring icon and "Spring Security" as its location text.
 */
package com.intellij.spring.security.el;

import com.intellij.jsp.el.impl.ELElementProcessor;
import com.intellij.jsp.el.impl.ElVariablesProvider;
import com.intellij.jsp.source.ELImplicitVariable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiType;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.jsp.JspImplicitVariable;
import com.intellij.psi.jsp.el.ELExpressionHolder;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.spring.SpringApiIcons;
import com.intellij.spring.model.utils.SpringCommonUtils;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SpringSecurityELVariablesProvider extends ElVariablesProvider {

  private static final String LAST_EXCEPTION= "SPRING_SECURITY_LAST_EXCEPTION";
  private static final String LAST_USERNAME = "SPRING_SECURITY_LAST_USERNAME";

  @Override
  public boolean processImplicitVariables(@NotNull PsiElement element,
                                          @NotNull ELExpressionHolder expressionHolder,
                                          @NotNull ELElementProcessor processor) {
    final PsiFile hostFile = element.getContainingFile();
    // Returning true means processing continues: this provider adds nothing outside JSP files, but
    // later providers still run.
    if (!(hostFile instanceof JspFile)) return true;

    final Module module = ModuleUtilCore.findModuleForPsiElement(element);

    final String authenticationClassName = "org.springframework.security.core.Authentication";
    // Looking up Authentication serves only as a check that Spring Security is present; the module
    // may be null.
    final PsiClass authenticationClass = SpringCommonUtils.findLibraryClass(module, authenticationClassName);
    if (authenticationClass == null) return true;

    // Both variable types are resolved in the element's own resolve scope.
    GlobalSearchScope resolveScope = element.getResolveScope();
    final JspImplicitVariable lastException = createVariable(element, LAST_EXCEPTION, PsiType.getJavaLangThrowable(element.getManager(), resolveScope));
    // A false result from the processor means stop. It is returned at once, so the username
    // variable is not offered and the caller stops too.
    if (!processor.processVariable(lastException)) return false;
    final JspImplicitVariable lastUsername = createVariable(element, LAST_USERNAME, PsiType.getJavaLangString((element).getManager(), resolveScope));
    if (!processor.processVariable(lastUsername)) return false;

    return true;
  }

  private static JspImplicitVariable createVariable(PsiElement context, String name, PsiType type) {
    // The anonymous subclass changes only the icon and the location string; all other behaviour
    // comes from ELImplicitVariable.
    return new ELImplicitVariable(context, name, type, null, "NESTED") {
      @Override
      @Nullable
      public Icon getIcon(boolean open) {
        return SpringApiIcons.Spring;
      }

      @Nullable
      @Override
      public String getLocationString() {
        return "Spring Security";
      }
    };
  }
}
