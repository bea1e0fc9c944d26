/*
 * Static helpers find, for a Spring controller, its model variables and the view names its methods
 * reference. Variable lookup is handed to SpringControllerModelVariablesCollector. View lookup
 * walks UAST method trees with a UastViewsCollector, which records each matching string that
 * evaluates to a constant, keyed to the method that contains it.
 */
package com.intellij.spring.mvc;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiVariable;
import com.intellij.spring.mvc.views.SpringMVCViewUastReferenceProvider;
import com.intellij.util.containers.MultiMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.uast.UElement;
import org.jetbrains.uast.UExpression;
import org.jetbrains.uast.UMethod;
import org.jetbrains.uast.UReferenceExpression;
import org.jetbrains.uast.UastContextKt;
import org.jetbrains.uast.UastLiteralUtils;
import org.jetbrains.uast.UastUtils;
import org.jetbrains.uast.visitor.AbstractUastVisitor;

public final class SpringControllerClassInfo {
  private SpringControllerClassInfo() {}

  public static MultiMap<String, PsiVariable> getVariables(@NotNull PsiClass psiClass) {
    return SpringControllerModelVariablesCollector.getVariables(psiClass);
  }

  public static MultiMap<String, UMethod> getViews(@NotNull UMethod method) {
    final UastViewsCollector visitor = new UastViewsCollector();
    method.accept(visitor);
    return visitor.getResult();
  }

  public static MultiMap<String, UMethod> getViews(@NotNull PsiClass myClass) {
    final UastViewsCollector visitor = new UastViewsCollector();

    // One visitor collects across every method, inherited ones included, so a view name used in
    // two methods maps to both; methods with no UAST form are skipped.
    for (PsiMethod psiMethod : myClass.getAllMethods()) {
      final UMethod uMethod = UastContextKt.toUElement(psiMethod, UMethod.class);
      if (uMethod != null) uMethod.accept(visitor);
    }

    return visitor.getResult();
  }

  /**
   * Collects view names referenced in the visited code, mapped to the methods containing them.
   */
  private static class UastViewsCollector extends AbstractUastVisitor {
    private final MultiMap<String, UMethod> myResult = new MultiMap<>();

    @Override
    public boolean visitElement(@NotNull UElement uElement) {
      // Only reference expressions and injection-host literals can name a view; every other
      // element goes to the default handling.
      if (uElement instanceof UReferenceExpression || UastLiteralUtils.isInjectionHost(uElement)) {
        if (SpringMVCViewUastReferenceProvider.VIEW_PATTERN.accepts(uElement)) {
          final String name = UastUtils.evaluateString((UExpression)uElement);
          // A null name means the expression did not evaluate to a constant string, so that view
          // is dropped.
          if (name != null) myResult.putValue(name, UastUtils.getParentOfType(uElement, UMethod.class));
        }
      }
      else {
        super.visitElement(uElement);
      }
      return false;
    }

    /**
     * Returns the collector's own map, not a copy.
     */
    private MultiMap<String, UMethod> getResult() {
      return myResult;
    }
  }
}
