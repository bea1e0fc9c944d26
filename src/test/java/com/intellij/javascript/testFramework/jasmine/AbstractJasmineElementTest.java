package com.intellij.javascript.testFramework.jasmine;

import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.intellij.javascript.testFramework.util.JSTestNamePattern.literalPattern;
import static org.junit.jupiter.api.Assertions.*;

class AbstractJasmineElementTest {
  private static JSExpression expression(String text) {
    return new JSLiteralExpression() {
      @Override
      public String getText() {
        return text;
      }
    };
  }

  /** A name that resolves to a variable declared with the given initializer. */
  private static JSReferenceExpression reference(String text, JSExpression initializer) {
    JSVariable variable = new JSVariable() {
      @Override
      public JSExpression getInitializer() {
        return initializer;
      }
    };
    return new JSReferenceExpression() {
      @Override
      public String getText() {
        return text;
      }

      @Override
      public PsiReference getReference() {
        JSReferenceExpression self = this;
        return new PsiReference() {
          @Override
          public PsiElement getElement() {
            return self;
          }

          @Override
          public PsiElement resolve() {
            return variable;
          }
        };
      }
    };
  }

  private static JSCallExpression call(JSExpression... arguments) {
    return new JSCallExpression() {
      @Override
      public JSExpression[] getArguments() {
        return arguments;
      }
    };
  }

  @Test
  void namePatternsFollowTheSuitesFromTheRootAndResolveNames() {
    // const NAME = 'inner'; describe("out\x65r", () => { describe(NAME, () => { describe(title + 1, ...) }) })
    JSExpression outerName = expression("\"out\\x65r\"");
    JSCallExpression outerCall = call(outerName);
    JasmineSuiteStructure outer = new JasmineSuiteStructure(outerCall, outerName, "outer", null);
    JSReferenceExpression innerName = reference("NAME", expression("'inner'"));
    JasmineSuiteStructure inner = new JasmineSuiteStructure(call(innerName), innerName, "inner", outer);
    JSExpression computed = reference("title + 1", expression("title"));
    JasmineSuiteStructure third = new JasmineSuiteStructure(call(computed), computed, "third", inner);

    assertEquals(List.of(literalPattern("outer"), literalPattern("inner"), literalPattern("title + 1")),
                 third.getTestTreePathPatterns());

    third.setNamePattern(literalPattern("set"));
    assertEquals(literalPattern("set"), third.getNamePattern());
    third.setNamePattern(null);
    assertEquals(literalPattern("title + 1"), third.getNamePattern());

    assertSame(outerName, outer.getNavigationElement());
    JSCallExpression noArguments = call();
    assertSame(noArguments, new JasmineSuiteStructure(noArguments, outerName, "x", null).getNavigationElement());
    assertSame(outerCall, outer.getEnclosingCallExpression());
  }
}
