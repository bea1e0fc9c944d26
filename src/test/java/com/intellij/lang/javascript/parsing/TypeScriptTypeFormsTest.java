package com.intellij.lang.javascript.parsing;

import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class TypeScriptTypeFormsTest {
  /** The evaluated types of the expression statements of the parsed TypeScript text, which must parse cleanly. */
  private static List<String> typesOf(String text) {
    PsiFile file = PsiFileFactory.getInstance(new Project() {}).createFileFromText("a.ts", JavaScriptSupportLoader.TYPESCRIPT, text);
    assertNull(PsiTreeUtil.findChildOfType(file, PsiErrorElement.class));
    return PsiTreeUtil.getChildrenOfTypeAsList(file, JSExpressionStatement.class).stream()
      .map(statement -> JSResolveUtil.getElementJSType(PsiTreeUtil.getChildOfType(statement, JSExpression.class), false).getTypeText())
      .toList();
  }

  @Test
  void asAndNonNullAssertionsTypeTheirExpressions() {
    assertEquals(List.of("number", "string", "string"), typesOf("let s: string | null;\nlet u;\nu as number;\ns!;\n(s as string | null)!;"));
  }

  @Test
  void literalTemplateFunctionAndConstructorTypes() {
    assertEquals(List.of("\"a\" | -1 | true", "`x${number}` | \"ab\"", "(a: number, b?: string) => boolean", "\"x\"", "{new (a: number): boolean}"),
                 typesOf("let l: 'a' | -1 | true;\nlet t: `x${number}` | `a${'b'}`;\nlet f: (a: number, b?: string) => boolean;\nlet g: <T>(x: T) => T;\n" +
                         "let c: new (a: number) => boolean;\nl; t; f; g('x'); c;"));
  }

  @Test
  void indexedMappedAndConditionalTypes() {
    assertEquals(List.of("number", "{readonly a?: \"a\"[]; readonly b?: \"b\"[]}", "number", "string"),
                 typesOf("let i: {a: number}['a'];\nlet m: {readonly [K in 'a' | 'b']?: K[]};\n" +
                         "let c: string extends string ? number : boolean;\nlet n: string[] extends (infer U)[] ? U : never;\ni; m; c; n;"));
  }

  @Test
  void methodAndIndexSignaturesOfObjectTypes() {
    assertEquals(List.of("{m: (x: number) => string; [key: string]: number}", "string"),
                 typesOf("let o: { m(x: number): string; [k: string]: number };\no; o.m(1);"));
  }

  @Test
  void callAndConstructSignaturesTypeCallsAndNew() {
    assertEquals(List.of("string", "boolean"), typesOf("interface I { (x: number): string; new (s: string): boolean }\nlet i: I;\ni(1); new i('a');"));
  }

  @Test
  void aGenericAliasBindsItsTypeArguments() {
    assertEquals(List.of("{v: number}", "number"), typesOf("type Box<T> = {v: T};\nlet b: Box<number>;\nb; b.v;"));
  }
}
