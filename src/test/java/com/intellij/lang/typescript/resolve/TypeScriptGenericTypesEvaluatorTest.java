/*
 * Checks how TypeScript type arguments are bound to type parameters. This is tested directly
 * through getSubstitutorForTypeArguments, and through parsed generic calls and type aliases whose
 * types JSResolveUtil reads back. Each test parses its own text with a fresh file factory.
 * parameters returns type parameters in written order, which the index-based lookups rely on.
 */
package com.intellij.lang.typescript.resolve;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class TypeScriptGenericTypesEvaluatorTest {
  /**
   * Shared type source for the string types built by hand below.
   */
  private static final JSTypeSource TS = JSTypeSource.EMPTY_TS;

  /** The type parameters of the parsed TypeScript text, in the order they are written. */
  private static TypeScriptTypeParameter[] parameters(String text) {
    return com.intellij.psi.util.PsiTreeUtil.findChildrenOfType(com.intellij.psi.PsiFileFactory.getInstance(new com.intellij.openapi.project.Project() {})
      .createFileFromText("a.ts", com.intellij.lang.javascript.JavaScriptSupportLoader.TYPESCRIPT, text), TypeScriptTypeParameter.class)
      .toArray(new TypeScriptTypeParameter[0]);
  }

  @Test
  void aDefaultMayReferToAnEarlierTypeArgument() {
    TypeScriptTypeParameter[] ab = parameters("function f<A, B = A[]>() {}");

    // One argument is given for two parameters. A is bound to string, and B, having no argument,
    // takes its default A[] with A already replaced, giving string[].
    JSTypeSubstitutor substitutor = TypeScriptGenericTypesEvaluator.getSubstitutorForTypeArguments(
      ab, List.of(new JSStringType(true, TS, JSTypeContext.INSTANCE)));

    assertEquals("string", substitutor.get(ab[0].getGenericId()).getTypeText());
    assertEquals("string[]", substitutor.get(ab[1].getGenericId()).getTypeText());
  }

  @Test
  void withoutArgumentsOrDefaultsNothingIsBound() {
    // An empty argument list and no default leave T unbound, so the substitutor is empty.
    assertTrue(TypeScriptGenericTypesEvaluator.getSubstitutorForTypeArguments(parameters("function f<T>() {}"), List.of()).isEmpty());
  }

  @Test
  void aParsedGenericCallBindsTheTypeParameterFromItsArgument() {
    com.intellij.psi.PsiFile file = com.intellij.psi.PsiFileFactory.getInstance(new com.intellij.openapi.project.Project() {}).createFileFromText(
      "a.ts", com.intellij.lang.javascript.JavaScriptSupportLoader.TYPESCRIPT,
      "function f<T, U extends string = T>(x: T): T[] { return [x]; }\nf(1); f<string>(a < b);");
    // The text must parse with no error, including "f<string>(a < b)", where the < inside the
    // argument is a comparison, not another type-argument list.
    assertNull(com.intellij.psi.util.PsiTreeUtil.findChildOfType(file, com.intellij.psi.PsiErrorElement.class));
    // The second type parameter in written order is U, with constraint string and default T.
    TypeScriptTypeParameter u = com.intellij.psi.util.PsiTreeUtil.findChildrenOfType(file, TypeScriptTypeParameter.class).stream().toList().get(1);
    assertEquals("string", u.getTypeConstraint().getText());
    assertEquals("T", u.getDefault().getText());
    // f(1) infers T as number, giving number[]; f<string>(...) binds T explicitly, giving
    // string[]. The list follows call order.
    assertEquals(List.of("number[]", "string[]"), com.intellij.psi.util.PsiTreeUtil.findChildrenOfType(file, com.intellij.lang.javascript.psi.JSCallExpression.class)
      .stream().map(call -> com.intellij.lang.javascript.psi.resolve.JSResolveUtil.getElementJSType(call, false).getTypeText()).toList());
  }

  @Test
  void aParsedTypeAliasGivesAVariableTheAliasedType() {
    com.intellij.psi.PsiFile file = com.intellij.psi.PsiFileFactory.getInstance(new com.intellij.openapi.project.Project() {}).createFileFromText(
      "a.ts", com.intellij.lang.javascript.JavaScriptSupportLoader.TYPESCRIPT, "type A = number;\nlet x: A;\nx;\ntype B = B[];\nlet y: B;\ny;");
    assertNull(com.intellij.psi.util.PsiTreeUtil.findChildOfType(file, com.intellij.psi.PsiErrorElement.class));
    com.intellij.lang.javascript.psi.JSReferenceExpression x =
      com.intellij.psi.util.PsiTreeUtil.findChildOfType(file, com.intellij.lang.javascript.psi.JSReferenceExpression.class);
    assertEquals("number", com.intellij.lang.javascript.psi.resolve.JSResolveUtil.getElementJSType(x, false).getTypeText());
    // an alias that names itself stops at its own name
    com.intellij.lang.javascript.psi.JSReferenceExpression y = java.util.List.copyOf(
      com.intellij.psi.util.PsiTreeUtil.findChildrenOfType(file, com.intellij.lang.javascript.psi.JSReferenceExpression.class)).get(1);
    assertEquals("B[]", com.intellij.lang.javascript.psi.resolve.JSResolveUtil.getElementJSType(y, false).getTypeText());
  }
}
