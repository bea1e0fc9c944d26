/*
 * Tests the factory that wraps Thymeleaf expression nodes in PSI elements, and the visitor
 * dispatch of those elements. Each wrapped element sends a visitor through a chain of methods,
 * from the most specific one up to visitElement, and each step reaches the next by calling super.
 * A node type with no wrapper class is refused with an AssertionError. A null argument to a
 * visitor method gives an IllegalArgumentException that names the method.
 */
package com.intellij.thymeleaf.lang.lexer;

import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiVariable;
import com.intellij.thymeleaf.lang.psi.ThymeleafPsiCompositeElement;
import com.intellij.thymeleaf.lang.psi.ThymesElExpression;
import com.intellij.thymeleaf.lang.psi.ThymesOgnlExpression;
import com.intellij.thymeleaf.lang.psi.ThymesTemplateParamName;
import com.intellij.thymeleaf.lang.psi.ThymesVisitor;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ThymesElementTypesTest {
  private static PsiElement wrap(com.intellij.psi.tree.IElementType type) {
    // The factory gets a bare composite node of the given type and returns the PSI wrapper chosen
    // for that type.
    return ThymesElementTypes.Factory.createElement(new CompositeElement(type));
  }

  @Test
  void nodeIsWrappedAndVisitedFromTheMostSpecificMethodDown() {
    PsiElement element = wrap(ThymesElementTypes.OGNL_EXPRESSION);
    assertInstanceOf(ThymesOgnlExpression.class, element);
    List<String> calls = new ArrayList<>();
    element.accept(new ThymesVisitor() {
      @Override
      public void visitOgnlExpression(ThymesOgnlExpression o) {
        calls.add("ognl");
        // Calling super passes the element on to the next, more general method; leaving the call
        // out would end the chain here.
        super.visitOgnlExpression(o);
      }

      @Override
      public void visitElExpression(ThymesElExpression o) {
        calls.add("el");
        super.visitElExpression(o);
      }

      @Override
      public void visitThymeleafPsiCompositeElement(ThymeleafPsiCompositeElement o) {
        calls.add("composite");
        super.visitThymeleafPsiCompositeElement(o);
      }

      @Override
      public void visitElement(PsiElement e) {
        // Without a super call, the chain stops at this method.
        calls.add("element");
      }
    });
    // An OGNL expression is visited as an EL expression, then as a Thymeleaf composite, then as a
    // plain element, in that order.
    assertEquals(List.of("ognl", "el", "composite", "element"), calls);
  }

  @Test
  void templateParameterIsVisitedAsVariable() {
    PsiElement element = wrap(ThymesElementTypes.TEMPLATE_PARAM_NAME);
    assertInstanceOf(ThymesTemplateParamName.class, element);
    List<PsiVariable> seen = new ArrayList<>();
    element.accept(new ThymesVisitor() {
      @Override
      public void visitPsiVariable(PsiVariable o) {
        seen.add(o);
      }
    });
    assertEquals(List.of(element), seen);
  }

  @Test
  void otherVisitorsSeeOnlyTheElement() {
    List<PsiElement> seen = new ArrayList<>();
    PsiElement element = wrap(ThymesElementTypes.URL_EXPRESSION);
    // A visitor that is no ThymesVisitor gets only visitElement.
    element.accept(new PsiElementVisitor() {
      @Override
      public void visitElement(PsiElement e) {
        seen.add(e);
      }
    });
    assertEquals(List.of(element), seen);
  }

  @Test
  void typesWithoutAWrapperAreRefused() {
    // EL_EXPRESSION has no wrapper class of its own, and PLUS is a token type.
    assertThrows(AssertionError.class, () -> wrap(ThymesElementTypes.EL_EXPRESSION));
    assertThrows(AssertionError.class, () -> wrap(ThymesElementTypes.PLUS));
    // A new type with the same debug name is still refused, so the factory goes by the type
    // instance and not by its name.
    assertThrows(AssertionError.class, () -> wrap(new ThymesElementType("OGNL_EXPRESSION")));
  }

  @Test
  void nullNodeIsRefusedWithTheMethodName() {
    // The message ends with the visitor class and method name followed by "must not be null".
    IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> new ThymesVisitor().visitELMethodCallExpression(null));
    assertTrue(e.getMessage().endsWith("ThymesVisitor.visitELMethodCallExpression must not be null"), e.getMessage());
  }
}
