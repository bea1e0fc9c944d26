/*
 * Adds role references to EL string literals passed to security expression root methods. accept
 * finds the nearest enclosing method call and checks its name against the methods of the default
 * root class, as resolved in the literal's module. createReferences then strips the literal's
 * first and last characters and wraps the rest in one role reference. Each method looks up the
 * module again.
 */
package com.intellij.spring.security.el;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReference;
import com.intellij.psi.jsp.el.ELLiteralExpression;
import com.intellij.psi.jsp.el.ELMethodCallExpression;
import com.intellij.psi.jsp.el.ELVariable;
import com.intellij.psi.jsp.el.ElLiteralCustomReferenceProvider;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.spring.security.model.xml.converters.SecurityExpressionRootMethodsUtil;
import com.intellij.spring.security.references.SpringSecurityRolePsiReference;

import org.jetbrains.annotations.NotNull;

public class SpringSecurityRolesReferenceProvider implements ElLiteralCustomReferenceProvider {
  @Override
  public boolean accept(final @NotNull ELLiteralExpression elLiteral) {
    Module module = ModuleUtilCore.findModuleForPsiElement(elLiteral.getContainingFile());
    if (module != null) {
      // The nearest enclosing call counts even when the literal is not its direct argument, as in
      // hasRole('ADMIN').
      final ELMethodCallExpression callExpression = (ELMethodCallExpression)PsiTreeUtil.getParentOfType(elLiteral, 
                                                                                                      ELMethodCallExpression.class);
      if (callExpression != null) {
        final ELVariable method = callExpression.getMethod();
        if (method != null) {
          String methodName = method.getName();
          String rootClassName = SecurityExpressionRootMethodsUtil.getDefaultRootClassName();

          // Matching is by name only, so any overload and any argument position is accepted.
          for (PsiMethod rootMethod : SecurityExpressionRootMethodsUtil.getExpressionRootMethods(module, rootClassName)) {
            if (rootMethod.getName().equals(methodName)) {
              return true;
            }
          }
        }
      }
    }

    return false;
  }

  @Override
  public @NotNull PsiReference[] createReferences(final @NotNull ELLiteralExpression elLiteral) {
    String text = elLiteral.getText();
    Module module = ModuleUtilCore.findModuleForPsiElement(elLiteral.getContainingFile());
    // The length check keeps substring valid. 'ADMIN' (7 characters) gives ADMIN, and '' gives an
    // empty role name.
    if (module != null && text != null && text.length() > 1) {
      String roleName = text.substring(1, text.length()-1);
      return new PsiReference[] {new SpringSecurityRolePsiReference(elLiteral, roleName, module, true)};
    }

    // An empty array is returned when there is no module or the text is too short.
    return PsiReference.EMPTY_ARRAY;
  }
}
