/*
 * Checks getMapInitializationScope, which picks the element to search for a URL map's entries from
 * the expression given as the map. A call is searched in the method it resolves to, and a
 * reference to a field in the field. A reference to a local variable is searched in its enclosing
 * method. A reference resolving to Map.of is searched in the reference's own source, and null
 * gives null.
 */
package com.intellij.spring.mvc.functional.webSockets;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiLocalVariable;
import com.intellij.psi.PsiMethod;
import org.jetbrains.uast.UCallExpression;
import org.jetbrains.uast.UMethod;
import org.jetbrains.uast.UReferenceExpression;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Where the entries of a URL map handed to setUrlMap are looked for. */
class SpringReactiveWebSocketsUtilTest {
  /**
   * Lets one object be both the PSI parent of the local variable and a UMethod, so that parent is
   * accepted as the local's method.
   */
  interface MethodElement extends PsiMethod, UMethod {}

  /**
   * source is what getSourcePsi returns. Only in the Map.of case does it become the scope.
   */
  static UReferenceExpression referenceTo(PsiElement target, PsiElement source) {
    return new UReferenceExpression() {
      @Override public PsiElement resolve() { return target; }
      @Override public PsiElement getSourcePsi() { return source; }
    };
  }

  @Test
  void aCallIsSearchedInItsCalleeAndAFieldInItself() {
    PsiMethod factory = new PsiMethod() {};
    UCallExpression call = new UCallExpression() {
      @Override public PsiMethod resolve() { return factory; }
    };
    assertSame(factory, SpringReactiveWebSocketsUtil.getMapInitializationScope(call));

    PsiField field = new PsiField() {};
    assertSame(field, SpringReactiveWebSocketsUtil.getMapInitializationScope(referenceTo(field, null)));
  }

  @Test
  void aLocalMapIsSearchedInItsMethodAndMapOfInItsOwnSource() {
    MethodElement method = new MethodElement() {};
    PsiLocalVariable local = new PsiLocalVariable() {
      // The method is the local's direct parent, so one step up reaches it.
      @Override public PsiElement getParent() { return method; }
    };
    assertSame(method, SpringReactiveWebSocketsUtil.getMapInitializationScope(referenceTo(local, null)));

    PsiClass map = new PsiClass() {
      @Override public String getName() { return "Map"; }
      @Override public String getQualifiedName() { return "java.util.Map"; }
    };
    // Both the method name "of" and the class java.util.Map are given, so a reference resolving
    // here reads as Map.of.
    PsiMethod of = new PsiMethod() {
      @Override public String getName() { return "of"; }
      @Override public PsiClass getContainingClass() { return map; }
    };
    PsiElement source = new PsiElement() {};
    assertSame(source, SpringReactiveWebSocketsUtil.getMapInitializationScope(referenceTo(of, source)));
    assertNull(SpringReactiveWebSocketsUtil.getMapInitializationScope(null));
  }
}
