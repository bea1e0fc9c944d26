/*
 * Parses short TypeScript snippets with the PSI file factory and checks the types that
 * JSResolveUtil gives the last expression statement of each snippet. All files share one project,
 * which answers only the tsconfig service and finds no user data under any key.
 */
package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSExpectedTypeKind;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptCastExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptNotNullExpression;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.types.JSStringLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSUnionType;
import com.intellij.lang.typescript.TypeScriptSpecificHandlersFactory;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigService;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigServiceImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Types of small parsed TypeScript files, evaluated through the TypeScript dialect's handlers.
 */
class TypeScriptTypeEvaluatorTest {
  /** A project with its config service, whose files are in no folder, so no tsconfig governs them. */
  private static final Project PROJECT = new Project() {
    private final TypeScriptConfigService myConfigService = new TypeScriptConfigServiceImpl(this);

    @Override
    public <T> T getService(Class<T> serviceClass) {
      return serviceClass == TypeScriptConfigService.class ? serviceClass.cast(myConfigService) : null;
    }

    // Every user-data lookup misses; nothing is stored, since putUserData is not overridden here.
    @Override
    public <T> T getUserData(Key<T> key) {
      return null;
    }
  };

  /** The expression of the last statement of the parsed TypeScript text, which must parse cleanly. */
  private static JSExpression parsed(String text) {
    PsiFile file = PsiFileFactory.getInstance(PROJECT).createFileFromText("a.ts", JavaScriptSupportLoader.TYPESCRIPT, text);
    // Any parse error fails the test at once, so a snippet with a typo cannot pass as a type
    // result.
    assertNull(PsiTreeUtil.findChildOfType(file, PsiErrorElement.class));
    List<JSExpressionStatement> statements = PsiTreeUtil.getChildrenOfTypeAsList(file, JSExpressionStatement.class);
    // Takes the last expression statement, so earlier lines can declare what it uses. For example,
    // in "let v = ...;\nv!;" the let line is a variable statement, so v! is returned. Text with no
    // expression statement makes get(-1) throw.
    return PsiTreeUtil.getChildOfType(statements.get(statements.size() - 1), JSExpression.class);
  }

  @Test
  void aNonNullAssertionDropsNullFromTheVariablesType() {
    JSExpression use = parsed("let v = true ? 'x' : null;\nv!;");

    // First confirms that the element's dialect gives the TypeScript handlers and evaluator, so
    // the type checks below go through TypeScriptTypeEvaluator.
    JSDialectSpecificHandlersFactory factory = JSDialectSpecificHandlersFactory.forElement(use);
    assertInstanceOf(TypeScriptSpecificHandlersFactory.class, factory);
    assertInstanceOf(TypeScriptTypeEvaluator.class, factory.newTypeEvaluator(new JSEvaluateContext(use.getContainingFile())));

    // The inner v has the union of the literal 'x' and null, two members. The non-null assertion
    // strips null, leaving only the literal "x".
    JSType withNull = JSResolveUtil.getElementJSType(((TypeScriptNotNullExpression)use).getExpression(), false);
    assertEquals(2, ((JSUnionType)withNull).getTypes().size());
    assertEquals("x", ((JSStringLiteralTypeImpl)JSResolveUtil.getElementJSType(use, false)).getLiteral());
  }

  @Test
  void anAssertionIsOfTheAssertedTypeAndExpectsItOfItsExpression() {
    JSExpression cast = parsed("1 as string;");
    // The asserted type wins over the operand's own: 1 as string is a string. The operand 1 is in
    // turn expected, contextually, to be a string.
    assertInstanceOf(JSStringType.class, JSResolveUtil.getElementJSType(cast, false));
    JSExpression asserted = ((TypeScriptCastExpression)cast).getExpression();
    assertInstanceOf(JSStringType.class, JSDialectSpecificHandlersFactory.findExpectedType(asserted, JSExpectedTypeKind.CONTEXTUAL));
  }

  @Test
  void aCallOfAFunctionWithoutAWrittenReturnTypeHasTheTypeOfWhatItReturns() {
    // f has no written return type, so the type of the call f(1) comes from return a, where a is
    // declared number.
    assertEquals("number", JSResolveUtil.getElementJSType(parsed("function f(a: number) { return a; }\nf(1);"), false).getTypeText());
  }

  @Test
  void nullishCoalescingWithANullLeftSideHasTheRightSidesType() {
    // The left side is the null literal, so only the right side's literal type 'y' is expected to
    // remain.
    JSExpression coalesce = parsed("null ?? 'y';");
    assertInstanceOf(TypeScriptSpecificHandlersFactory.class, JSDialectSpecificHandlersFactory.forElement(coalesce));
    assertEquals("y", ((JSStringLiteralTypeImpl)JSResolveUtil.getElementJSType(coalesce, false)).getLiteral());
  }

  @Test
  void orDropsTheAlwaysFalsyPartsOfTheLeftSide() {
    // '' is always falsy, so the result should be the type of 1 alone rather than a union with the
    // string. The type is put in the failure message.
    JSType type = JSResolveUtil.getElementJSType(parsed("'' || 1;"), false);
    assertFalse(type instanceof JSUnionType, String.valueOf(type));
  }

  @Test
  void aTypeAliasOfAFunctionIsNotSeenInAnother() {
    // Both functions declare K. The b in g must take g's own alias, string, not f's number.
    JSExpression call = parsed("function f() { type K = number; }\nfunction g() { type K = string; let b: K; return b; }\ng();");
    assertEquals("string", JSResolveUtil.getElementJSType(call, false).getTypeText());
  }
}
