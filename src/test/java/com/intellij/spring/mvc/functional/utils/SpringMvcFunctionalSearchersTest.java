/*
 * Checks how getExtendedDefinitionScope widens the area searched for a router method's route
 * definitions, using the values the method returns. The nested classes implement a PSI interface
 * and a UAST interface at once, and each overrides just the accessor the scope code reads, so a
 * router body can be built directly as a tree of returns, references and calls. The first test
 * lists which returned values are kept. The second shows that a body that is not a block, or an
 * element that is not a method, gives an empty scope.
 */
package com.intellij.spring.mvc.functional.utils;

import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import org.jetbrains.uast.UBlockExpression;
import org.jetbrains.uast.UCallExpression;
import org.jetbrains.uast.UExpression;
import org.jetbrains.uast.UField;
import org.jetbrains.uast.UMethod;
import org.jetbrains.uast.UReferenceExpression;
import org.jetbrains.uast.UReturnExpression;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SpringMvcFunctionalSearchersTest {
  static class Element extends UserDataHolderBase implements PsiElement {
  }

  static class Method extends Element implements UMethod, PsiMethod {
    /**
     * Assigned after construction, so a test can create the method first and give it a body later.
     */
    UExpression body;

    @Override
    public UExpression getUastBody() { return body; }
  }

  static class Block extends Element implements UBlockExpression {
    final List<UExpression> expressions;

    Block(UExpression... expressions) { this.expressions = List.of(expressions); }

    @Override
    public List<UExpression> getExpressions() { return expressions; }
  }

  static class Return extends Element implements UReturnExpression {
    final UExpression value;

    Return(UExpression value) { this.value = value; }

    @Override
    public UExpression getReturnExpression() { return value; }
  }

  static class Reference extends Element implements UReferenceExpression {
    final PsiElement target;

    Reference(PsiElement target) { this.target = target; }

    @Override
    public PsiElement resolve() { return target; }
  }

  static class Call extends Element implements UCallExpression {
    final PsiMethod target;

    Call(PsiMethod target) { this.target = target; }

    @Override
    public PsiMethod resolve() { return target; }
  }

  static class Field extends Element implements UField {
    final boolean isFinal;
    /**
     * The initializer is a call that resolves to nothing, and each Field has its own instance, so
     * a test can expect that exact object in the scope.
     */
    final UExpression initializer = new Call(null);

    Field(boolean isFinal) { this.isFinal = isFinal; }

    @Override
    public boolean isFinal() { return isFinal; }

    @Override
    public UExpression getUastInitializer() { return initializer; }
  }

  @Test
  void definitionScopeGrowsByWhatTheRouterMethodReturns() {
    Method referenced = new Method();
    Method called = new Method();
    Field finalField = new Field(true);
    Field mutableField = new Field(false);
    Method router = new Method();
    // Of the six statements, a returned reference to a method adds that method. A returned call
    // adds its target, and a returned reference to a final field adds the field's initializer. A
    // mutable field adds nothing, and so do a call resolving to null and the bare call that is not
    // returned at all.
    router.body = new Block(new Return(new Reference(referenced)), new Return(new Call(called)),
                            new Return(new Reference(finalField)), new Return(new Reference(mutableField)),
                            new Return(new Call(null)), new Call(called));

    // Set.copyOf ignores order and tolerates repeats, so only which three elements appear is
    // compared.
    assertEquals(Set.of(referenced, called, finalField.initializer),
                 Set.copyOf(SpringMvcFunctionalSearchers.getExtendedDefinitionScope(router)));
  }

  @Test
  void noBlockBodyGivesNoScope() {
    Method router = new Method();
    // The whole body is a single call rather than a block, so nothing is collected even though the
    // call resolves to a method.
    router.body = new Call(new Method());
    assertTrue(SpringMvcFunctionalSearchers.getExtendedDefinitionScope(router).isEmpty());
    // A plain element that is not a method also gives an empty result instead of failing.
    assertTrue(SpringMvcFunctionalSearchers.getExtendedDefinitionScope(new Element()).isEmpty());
  }
}
