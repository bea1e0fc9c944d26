/*
 * Checks two lookups of SpringControllerClassInfo: view names found in a handler method's return
 * statements, and controller variables taken from @ModelAttribute parameters. The handler helper
 * builds a method, return statement and string literal that point at each other as parent and
 * child. The parameter helper attaches a ModelAttribute annotation only when a value map is given,
 * and its entries become the annotation's attribute values. The expected results show view names
 * with their quotes removed and a variable named from the parameter's type when the annotation
 * sets no value.
 */
package com.intellij.spring.mvc;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLiteral;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiParameterList;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiVariable;
import com.intellij.util.containers.MultiMap;
import org.jetbrains.uast.UMethod;
import org.jetbrains.uast.UReturnExpression;
import org.jetbrains.uast.expressions.UInjectionHost;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class SpringControllerClassInfoTest {
  /**
   * Each interface joins a PSI type with a UAST type so one object serves both views of the same
   * element.
   */
  interface Method extends PsiMethod, UMethod {}
  interface Return extends PsiElement, UReturnExpression {}
  interface Literal extends PsiElement, UInjectionHost {}
  interface StringValue extends PsiLiteral, PsiAnnotationMemberValue {}

  /** A handler method that returns the view name. */
  static Method handler(String viewName) {
    // One-element arrays let the literal and return statement name parents that are created after
    // them, closing the chain literal to return to method.
    PsiElement[] parent = new PsiElement[1];
    Literal literal = new Literal() {
      // The literal's text keeps its surrounding quotes, as source text does.
      @Override public String getText() { return '"' + viewName + '"'; }
      @Override public PsiElement getParent() { return parent[0]; }
    };
    Method[] method = new Method[1];
    Return returnStatement = new Return() {
      @Override public PsiElement[] getChildren() { return new PsiElement[]{literal}; }
      @Override public PsiElement getParent() { return method[0]; }
    };
    parent[0] = returnStatement;
    method[0] = new Method() {
      @Override public PsiElement[] getChildren() { return new PsiElement[]{returnStatement}; }
    };
    return method[0];
  }

  static PsiParameter parameter(String name, String type, Map<String, String> modelAttribute) {
    return new PsiParameter() {
      @Override public String getName() { return name; }
      @Override public PsiType getType() { return new PsiType.PsiClassReferenceType(type); }
      @Override public PsiAnnotation getAnnotation(String qualifiedName) {
        // A null map means the parameter has no @ModelAttribute, while an empty map means the
        // annotation is present with no attributes.
        if (modelAttribute == null || !qualifiedName.equals("org.springframework.web.bind.annotation.ModelAttribute")) return null;
        return new PsiAnnotation() {
          @Override public PsiAnnotationMemberValue findAttributeValue(String attribute) {
            String value = modelAttribute.get(attribute);
            return value == null ? null : (StringValue)new StringValue() {
              @Override public Object getValue() { return value; }
            };
          }
        };
      }
    };
  }

  @Test
  void theViewsAHandlerReturnsAreFoundWithTheirMethod() {
    Method orders = handler("orders/list");
    MultiMap<String, UMethod> views = SpringControllerClassInfo.getViews(orders);
    assertEquals(1, views.entrySet().size());
    // The single entry is keyed by the unquoted view name "orders/list" and holds the handler
    // method.
    assertEquals(List.of(orders), List.copyOf(views.get("orders/list")));
  }

  @Test
  void modelAttributeParametersAreTheControllerVariables() {
    PsiParameter order = parameter("o", "app.Order", Map.of());
    PsiParameter customer = parameter("c", "app.Customer", Map.of("value", "buyer"));
    PsiParameter page = parameter("page", "int", null);
    PsiMethod handler = new PsiMethod() {
      @Override public PsiParameterList getParameterList() {
        return new PsiParameterList() {
          @Override public PsiParameter[] getParameters() { return new PsiParameter[]{order, customer, page}; }
        };
      }
    };
    PsiClass controller = new PsiClass() {
      @Override public String getName() { return "OrderController"; }
      @Override public PsiMethod[] getMethods() { return new PsiMethod[]{handler}; }
    };
    MultiMap<String, PsiVariable> variables = SpringControllerClassInfo.getVariables(controller);
    // The annotation on order sets no value, so its variable is named from the type app.Order as
    // "order"; customer's value "buyer" is used instead of its type, and page has no annotation,
    // so no variable is made for it.
    assertEquals(List.of(order), List.copyOf(variables.get("order")));
    assertEquals(List.of(customer), List.copyOf(variables.get("buyer")));
    assertTrue(variables.get("page").isEmpty());
  }
}
