/*
 * Builds a small Java PSI tree by hand, with literals, variable references and method calls wired
 * to their parents. It checks that QueryParameterResolveHelper walks from a setParameter name
 * literal through the call's receiver to the Query variable, then into its createQuery
 * initializer, and hands the injected query file to addParamMap. PROJECT injects every literal's
 * unquoted text, so the collected string equals the query text. The second test checks
 * getFirstLiteral through parentheses and '+' concatenation.
 */
package com.intellij.jpa.util;

import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaTokenType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiExpressionList;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiLiteralExpression;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiMethodCallExpression;
import com.intellij.psi.PsiParenthesizedExpression;
import com.intellij.psi.PsiPolyadicExpression;
import com.intellij.psi.PsiReferenceExpression;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiVariable;
import com.intellij.psi.tree.IElementType;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class QueryParameterResolveHelperTest {
  /**
   * Types are built from names only, so the helper must recognise Query and EntityManager by their
   * qualified names.
   */
  static final PsiType QUERY = new PsiType.PsiClassReferenceType("javax.persistence.Query");
  static final PsiType ENTITY_MANAGER = new PsiType.PsiClassReferenceType("javax.persistence.EntityManager");

  /** Injects a file holding the literal's text into every literal. */
  static final Project PROJECT = new Project() {
    // The injected file's text drops the first and last characters, the quotes: "\"name\"" becomes
    // name. No injection places are supplied.
    final InjectedLanguageManager injector = new InjectedLanguageManager() {
      @Override public void enumerate(PsiElement host, PsiLanguageInjectionHost.InjectedPsiVisitor visitor) {
        String text = host.getText();
        visitor.visit(new PsiFile() {
          @Override public String getText() { return text.substring(1, text.length() - 1); }
        }, List.of());
      }
    };
    @Override public <T> T getService(Class<T> serviceClass) {
      return serviceClass == InjectedLanguageManager.class ? serviceClass.cast(injector) : null;
    }
  };

  /**
   * Combines literal and injection host so a Literal is eligible for injection.
   */
  interface QueryLiteral extends PsiLiteralExpression, PsiLanguageInjectionHost {}

  /**
   * parent is set only when the node is passed to a Call; otherwise it stays null, which stops any
   * upward walk.
   */
  static class Node implements PsiElement {
    PsiElement parent;
    @Override public PsiElement getParent() { return parent; }
    @Override public Project getProject() { return PROJECT; }
  }

  static class Literal extends Node implements QueryLiteral {
    final String text;
    Literal(String text) { this.text = text; }
    @Override public String getText() { return text; }
  }

  static class Reference extends Node implements PsiReferenceExpression {
    final PsiVariable variable;
    Reference(PsiVariable variable) { this.variable = variable; }
    @Override public PsiElement resolve() { return variable; }
    @Override public PsiType getType() { return variable.getType(); }
  }

  static class Call extends Node implements PsiMethodCallExpression {
    final PsiExpression qualifier;
    final PsiType returnType;
    final PsiExpression[] arguments;
    /**
     * Each argument must implement PsiExpression or the cast fails. All arguments share one
     * expression list whose parent is this call, so walking up from an argument goes list, then
     * call.
     */
    Call(PsiExpression qualifier, PsiType returnType, Node... arguments) {
      this.qualifier = qualifier;
      this.returnType = returnType;
      this.arguments = java.util.Arrays.stream(arguments).map(PsiExpression.class::cast).toArray(PsiExpression[]::new);
      PsiExpressionList list = new PsiExpressionList() {
        @Override public PsiExpression[] getExpressions() { return Call.this.arguments; }
        @Override public PsiElement getParent() { return Call.this; }
      };
      for (Node argument : arguments) argument.parent = list;
    }
    @Override public PsiExpressionList getArgumentList() {
      // Found through the first argument's parent, so every Call needs at least one argument.
      return (PsiExpressionList)((Node)arguments[0]).parent;
    }
    /**
     * Exposes only the qualifier, i.e. the receiver: a variable reference or the previous call in
     * a chain.
     */
    @Override public PsiReferenceExpression getMethodExpression() {
      return new PsiReferenceExpression() {
        @Override public PsiExpression getQualifierExpression() { return qualifier; }
      };
    }
    @Override public PsiMethod resolveMethod() {
      return new PsiMethod() {
        @Override public PsiType getReturnType() { return returnType; }
      };
    }
    @Override public PsiType getType() { return returnType; }
  }

  /**
   * A stub variable of the given type whose initializer may be null.
   */
  static PsiVariable variable(PsiType type, PsiExpression initializer) {
    return new PsiVariable() {
      @Override public PsiType getType() { return type; }
      @Override public PsiExpression getInitializer() { return initializer; }
    };
  }

  /** Collects the text of each injected query file it reaches. */
  static class Collector extends QueryParameterResolveHelper<String, Void> {
    final List<PsiVariable> queryVariables = new ArrayList<>();
    /**
     * Adds the file text to the result and returns true.
     */
    @Override protected boolean addParamMap(PsiFile file, List<String> result, Void context) {
      result.add(file.getText());
      return true;
    }
    @Override protected void visitOurVariable(PsiVariable psiVariable, List<String> maps, Void context) {
      queryVariables.add(psiVariable);
    }
  }

  @Test
  void aParameterIsTracedBackThroughTheQueryVariableToTheQueryText() {
    // Query q = em.createQuery("select u from User u where u.name = :name"); q.setParameter("name", n).setParameter(...)
    PsiVariable em = variable(ENTITY_MANAGER, null);
    // em.createQuery(...) with the query literal returns a Query, and q is initialised from it.
    Call createQuery = new Call(new Reference(em), QUERY, new Literal("\"select u from User u where u.name = :name\""));
    PsiVariable q = variable(QUERY, createQuery);
    Literal parameterName = new Literal("\"name\"");
    Call setParameter = new Call(new Reference(q), QUERY, parameterName);
    // A second setParameter chained on the first. Its receiver is setParameter, so "name" still
    // traces to q through Reference(q).
    new Call(setParameter, QUERY, new Literal("\"other\""));

    Collector collector = new Collector();
    List<String> queries = new ArrayList<>();
    // Returns true and collects exactly one query, reached through q, which is recorded once.
    assertTrue(collector.processPossibleQueryElementsByParameter(parameterName, queries, null));
    assertEquals(List.of("select u from User u where u.name = :name"), queries);
    assertEquals(List.of(q), collector.queryVariables);

    // a variable without an initializer leads nowhere
    Literal lonely = new Literal("\"id\"");
    // The query variable has no initializer, so there is no query text to reach: the result is
    // false and nothing is collected.
    new Call(new Reference(variable(QUERY, null)), QUERY, lonely);
    List<String> none = new ArrayList<>();
    assertFalse(new Collector().processPossibleQueryElementsByParameter(lonely, none, null));
    assertTrue(none.isEmpty());
  }

  @Test
  void theFirstLiteralOfAConcatenationIsFoundThroughParentheses() {
    // The concatenation sits inside parentheses; the expected result is its first operand.
    Literal select = new Literal("\"select u \"");
    PsiPolyadicExpression concatenation = new PsiPolyadicExpression() {
      @Override public PsiExpression[] getOperands() { return new PsiExpression[]{select, new Literal("\"from User u\"")}; }
      @Override public IElementType getOperationTokenType() { return JavaTokenType.PLUS; }
    };
    PsiParenthesizedExpression parenthesized = new PsiParenthesizedExpression() {
      @Override public PsiExpression getExpression() { return concatenation; }
    };
    assertSame(select, QueryParameterResolveHelper.getFirstLiteral(parenthesized));
    // With any operator other than '+', no literal is returned.
    PsiPolyadicExpression product = new PsiPolyadicExpression() {
      @Override public PsiExpression[] getOperands() { return new PsiExpression[]{select}; }
      @Override public IElementType getOperationTokenType() { return new IElementType("ASTERISK", null); }
    };
    assertNull(QueryParameterResolveHelper.getFirstLiteral(product));
  }
}
