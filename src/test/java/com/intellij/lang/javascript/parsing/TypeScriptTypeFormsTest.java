/*
 * Checks the types the JavaScript support evaluates for TypeScript type forms, for names imported
 * across files, and for a few JavaScript and JSDoc cases. Each test writes its source, plus any
 * files it imports, into a JUnit temporary folder. It then compares the list typesOf returns with
 * the expected type texts, one per top-level expression statement in source order. typesOf points
 * a project at that folder, reads the written file through the local file system and the PSI
 * manager, and turns each statement's expression into its type text. A parse error's message, when
 * there is one, comes first in the list.
 */
package com.intellij.lang.javascript.parsing;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

class TypeScriptTypeFormsTest {
  /**
   * JUnit gives each test its own folder in this instance field, so files written by one test are
   * not seen by the next.
   */
  @TempDir
  Path myDir;

  /** The evaluated types of the expression statements of the TypeScript text, after the first parse error's message if any. */
  private List<String> typesOf(String text) throws Exception {
    // The ".ts" name makes the text TypeScript. Tests that want JavaScript pass "a.js". Tests
    // whose helper files include a.ts pass another name so that helper is not overwritten.
    return typesOf("a.ts", text);
  }

  /** The same of a file of the project's folder, read by the host's PSI manager. */
  private List<String> typesOf(String name, String text) throws Exception {
    // Only the base path is given, and it is the temporary folder, so imports and global names
    // resolve among the files the test wrote there.
    Project project = new Project() {
      @Override
      public String getBasePath() {
        return myDir.toString();
      }
    };
    Path path = Files.writeString(myDir.resolve(name), text);
    PsiFile file = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByPath(path.toString()));
    // findChildOfType searches all descendants but returns only the first error, and
    // Stream.ofNullable drops it when there is none. getChildrenOfTypeAsList takes only direct
    // children of the file, so statements inside function bodies or namespaces are not listed. A
    // missing type becomes "null"; for "let b: [a: ];\nb;" the list is "Type expected" then
    // "[any]".
    return Stream.concat(Stream.ofNullable(PsiTreeUtil.findChildOfType(file, PsiErrorElement.class)).map(PsiErrorElement::getErrorDescription),
                         PsiTreeUtil.getChildrenOfTypeAsList(file, JSExpressionStatement.class).stream()
                           .map(statement -> JSResolveUtil.getElementJSType(PsiTreeUtil.getChildOfType(statement, JSExpression.class), false))
                           .map(type -> type == null ? "null" : type.getTypeText()))
      .toList();
  }

  @Test
  void asAndNonNullAssertionsTypeTheirExpressions() throws Exception {
    // Declarations are not expression statements, so the three results belong to `u as number`
    // (number, though u is untyped), to `s!` (null removed from string | null) and to the
    // parenthesized cast, whose null is removed as well.
    assertEquals(List.of("number", "string", "string"), typesOf("let s: string | null;\nlet u;\nu as number;\ns!;\n(s as string | null)!;"));
  }

  @Test
  void literalTemplateFunctionAndConstructorTypes() throws Exception {
    // g('x') binds T to the literal "x", the template `a${'b'}` folds to the literal "ab", and a
    // constructor type prints as an object with a new signature.
    assertEquals(List.of("\"a\" | -1 | true", "`x${number}` | \"ab\"", "(a: number, b?: string) => boolean", "\"x\"", "{new (a: number): boolean}"),
                 typesOf("let l: 'a' | -1 | true;\nlet t: `x${number}` | `a${'b'}`;\nlet f: (a: number, b?: string) => boolean;\nlet g: <T>(x: T) => T;\n" +
                         "let c: new (a: number) => boolean;\nl; t; f; g('x'); c;"));
  }

  @Test
  void indexedMappedAndConditionalTypes() throws Exception {
    // Indexed access picks the type of a. The mapped type keeps readonly and ? and substitutes
    // each key for K. "string extends string" chooses number, and infer U matches string[] against
    // U[], so n is string.
    assertEquals(List.of("number", "{readonly a?: \"a\"[]; readonly b?: \"b\"[]}", "number", "string"),
                 typesOf("let i: {a: number}['a'];\nlet m: {readonly [K in 'a' | 'b']?: K[]};\n" +
                         "let c: string extends string ? number : boolean;\nlet n: string[] extends (infer U)[] ? U : never;\ni; m; c; n;"));
  }

  @Test
  void methodAndIndexSignaturesOfObjectTypes() throws Exception {
    // The index signature prints with "key" although it was declared with k, and the method prints
    // as a property of function type.
    assertEquals(List.of("{m: (x: number) => string; [key: string]: number}", "string"),
                 typesOf("let o: { m(x: number): string; [k: string]: number };\no; o.m(1);"));
  }

  @Test
  void callAndConstructSignaturesTypeCallsAndNew() throws Exception {
    // A plain call uses the call signature and new uses the construct signature.
    assertEquals(List.of("string", "boolean"), typesOf("interface I { (x: number): string; new (s: string): boolean }\nlet i: I;\ni(1); new i('a');"));
  }

  @Test
  void readonlyArraysAndTuples() throws Exception {
    assertEquals(List.of("readonly string[]", "readonly [number, string]", "string"),
                 typesOf("let r: readonly string[];\nlet t: readonly [number, string];\nr; t; t[1];"));
  }

  @Test
  void namedOptionalAndRestTupleElements() throws Exception {
    // p is only indexed. p[1] is the optional y and prints as string with no undefined added. p[2]
    // lands in the rest element, boolean. r[2] lies past r's single fixed element, so it takes the
    // rest type number.
    assertEquals(List.of("[string, number?]", "readonly [string, ...number[]]", "string", "boolean", "number", "number"),
                 typesOf("let p: [x: number, y?: string, ...z: boolean[]];\nlet o: [string, number?];\nlet r: readonly [string, ...number[]];\n" +
                         "o; r; p[1]; p[2]; o[1]; r[2];"));
  }

  @Test
  void restParametersAndDestructuringPastARestElement() throws Exception {
    // f() and g(1, 'a') take the types of xs and args[1]. When t3 is destructured, d0 is its fixed
    // string and d2, which lies past it, takes the rest element type number.
    assertEquals(List.of("number[]", "string", "string", "number"),
                 typesOf("function f(...xs: number[]) { return xs; }\nfunction g(...args: [a: number, b: string]) { return args[1]; }\n" +
                         "let t3: [string, ...number[]];\nconst [d0, d1, d2] = t3;\nf(); g(1, 'a'); d0; d2;"));
  }

  @Test
  void aRestElementOfAnArrayPatternTakesTheRestOfTheArrayOrTuple() throws Exception {
    // A rest pattern after one element drops one leading element: number[] stays number[],
    // [string, ...number[]] becomes number[], [string, number, ...boolean[]] becomes [number,
    // ...boolean[]] and [string, number] becomes [number].
    assertEquals(List.of("number[]", "number[]", "[number, ...boolean[]]", "[number]"),
                 typesOf("declare let xs: number[];\nconst [x0, ...xr] = xs;\ndeclare let t3: [string, ...number[]];\nconst [h, ...tl] = t3;\n" +
                         "declare let t4: [string, number, ...boolean[]];\nconst [a, ...r] = t4;\n" +
                         "declare let t5: [string, number];\nconst [a5, ...r5] = t5;\nxr; tl; r; r5;"));
  }

  @Test
  void aTupleElementBeingTyped() throws Exception {
    // The missing type after the label is a parse error whose message leads the list, and the
    // element still gets type any.
    assertEquals(List.of("Type expected", "[any]"), typesOf("let b: [a: ];\nb;"));
  }

  @Test
  void aGenericAliasBindsItsTypeArguments() throws Exception {
    assertEquals(List.of("{v: number}", "number"), typesOf("type Box<T> = {v: T};\nlet b: Box<number>;\nb; b.v;"));
  }

  @Test
  void modifiersDeclarationsAndNestedTypeArgumentsParse() throws Exception {
    // No declaration here may produce a parse error, since its message would lead the list. p.z
    // has no member of its own and takes the index signature's number. keyof prints its object
    // literal with semicolons.
    assertEquals(List.of("number", "keyof {x: 1; y: 2}", "Array<Array<number>>", "number"),
                 typesOf("interface P { readonly a: number; readonly [k: string]: number }\nlet p: P;\nlet k: keyof {x: 1, y: 2};\nlet aa: Array<Array<number>>;\n" +
                         "const enum E { A }\nabstract class C { abstract m(): void; }\ndeclare const d: number;\n" +
                         "declare function f(): string;\nnamespace N.M { export const v = 1; }\ndeclare module 'm' { }\nlet s = 8 >> 1 >>> 2;\n" +
                         "declare global { interface W { w: string } }\ndeclare module 'x';\np.a; k; aa; p.z;"));
  }

  @Test
  void typeArgumentsOfGenericsThatAreNoAliasOfTheFile() throws Exception {
    // Array<string> keeps its name. Unbox<Box<string>> infers U as string. first([true, false])
    // binds T to boolean, not to the literals true or false.
    assertEquals(List.of("Array<string>", "string", "string", "boolean"),
                 typesOf("interface Box<T> { v: T }\ntype Unbox<B> = B extends Box<infer U> ? U : never;\nlet xs: Array<string>;\n" +
                         "let b: Box<string>;\nlet u: Unbox<Box<string>>;\nfunction first<T>(a: T[]): T { return a[0]; }\n" +
                         "xs; b.v; u; first([true, false]);"));
  }

  @Test
  void methodsAndFieldsOfGenericsBindTheQualifiersTypeArguments() throws Exception {
    // take() returns this.item, typed T, so h's boolean must be bound through the method body as
    // well as through the field.
    assertEquals(List.of("number", "boolean", "boolean"),
                 typesOf("interface Box<T> { get(): T }\nclass Holder<T> { item: T; take(): T { return this.item; } }\n" +
                         "let b: Box<number>;\nlet h: Holder<boolean>;\nb.get(); h.item; h.take();"));
  }

  @Test
  void aMemberOfAMemberOfTheSameGeneric() throws Exception {
    // bb.v is Box<string> and its own v is string, so the binding is applied at each step of the
    // member chain.
    assertEquals(List.of("string"), typesOf("interface Box<T> { v: T }\nlet bb: Box<Box<string>>;\nbb.v.v;"));
  }

  @Test
  void anAliasOfAnotherFile() throws Exception {
    Files.createDirectories(myDir.resolve("lib"));
    // Opt<{a: string}> maps over keyof T with T[K], so o.a is string.
    Files.writeString(myDir.resolve("lib/box.ts"), "export type P = {a: number};\nexport type Opt<T> = {[K in keyof T]?: T[K]};\n");
    assertEquals(List.of("number", "string"),
                 typesOf("import {P, Opt} from './lib/box';\nlet pp: P;\nlet o: Opt<{a: string}>;\npp.a; o.a;"));
  }

  @Test
  void aFunctionAndAVariableImportedFromAnotherFile() throws Exception {
    Files.writeString(myDir.resolve("fn.ts"), "export function first<T>(a: T[]): T { return a[0]; }\nexport const k: number = 1;\n");
    assertEquals(List.of("string", "number"), typesOf("import {first, k} from './fn';\nfirst(['a']); k;"));
  }

  @Test
  void typeNamesResolveThroughTheFilesOwnDeclarationsImportsAndAmbientModules() throws Exception {
    // types/glob.ts neither imports nor exports, so its names are global. The test file's import
    // of P, its import of Box and its own Own each take precedence over the global name, which
    // gives pp.other, b.v and o.o the types number, boolean and number.
    Files.createDirectories(myDir.resolve("other"));
    Files.createDirectories(myDir.resolve("types"));
    Files.writeString(myDir.resolve("types/glob.ts"), "interface P { g: string }\ninterface Own { g: string }\ntype Box<T> = {g: T};\ninterface Opts { g: number }\n");
    Files.writeString(myDir.resolve("other/mod.ts"), "export interface P { other: number }\nexport interface Opts { m: string }\n");
    Files.writeString(myDir.resolve("other/mod2.ts"), "export type Box<T> = {v: T};\n");
    // A module declared in a .d.ts file is reached by its quoted name 'z', not by a path.
    Files.writeString(myDir.resolve("z.d.ts"), "declare module 'z' { export const zz: number }\n");
    // a name the file neither declares nor imports is a global one (of a file that is no module)
    assertEquals(List.of("number", "boolean", "number", "number", "number"),
                 typesOf("import {P} from './other/mod';\nimport {Box} from './other/mod2';\nimport {zz} from 'z';\n" +
                         "interface Own { o: number }\nlet pp: P;\nlet b: Box<boolean>;\nlet o: Own;\nlet op: Opts;\npp.other; b.v; o.o; zz; op.g;"));
  }

  @Test
  void namespaceImportsAndReExportsThroughAnIndexFile() throws Exception {
    // main.ts is the test file's name here, so typesOf does not overwrite this a.ts.
    Files.writeString(myDir.resolve("a.ts"), "export interface Props { p: number }\nexport function fa(): string { return ''; }\n");
    Files.writeString(myDir.resolve("z.d.ts"), "declare module 'z' { export const zz: number }\n");
    Files.writeString(myDir.resolve("b.ts"), "export interface Props { q: boolean }\nexport function fb(): number { return 1; }\n");
    // Both re-exports come from b, so Props is b's interface and fb reaches the test through the
    // star export.
    Files.writeString(myDir.resolve("index.ts"), "export {Props} from './b';\nexport * from './b';\n");
    // A.Props and A.fa() come through a namespace import of a, and Z.zz through a namespace import
    // of the ambient module.
    assertEquals(List.of("number", "string", "number", "boolean", "number"),
                 typesOf("main.ts", "import * as A from './a';\nimport * as Z from 'z';\nimport {Props, fb} from './index';\n" +
                                    "let ap: A.Props;\nlet bp: Props;\nap.p; A.fa(); Z.zz; bp.q; fb();"));
  }

  @Test
  void anInterfaceOfANamespace() throws Exception {
    assertEquals(List.of("string"), typesOf("namespace N { export interface P {x: string} }\nlet v: N.P;\nv.x;"));
  }

  @Test
  void enumMembersAndMembersWithoutADeclaration() throws Exception {
    // Color.Green is typed by its enum, and arithmetic on an enum member gives number. rec.a and
    // di.y have no declaration of their own and get number from the mapped type and the index
    // signature.
    assertEquals(List.of("Color", "number", "number", "number"),
                 typesOf("enum Color { Red, Green }\nlet rec: {[K in 'a' | 'b']: number};\nlet di: {[k: string]: number};\n" +
                         "Color.Green; Color.Red + 1; rec.a; di.y;"));
  }

  @Test
  void anUntypedRestParameterIsAnArrayOfAny() throws Exception {
    // The same untyped rest parameter prints as any[] in TypeScript and as *[] in JavaScript,
    // where * is the any type.
    assertEquals(List.of("any[]"), typesOf("function u(...un) { return un; }\nu();"));
    assertEquals(List.of("*[]"), typesOf("a.js", "function u(...un) { return un; }\nu();"));
  }

  @Test
  void aJSDocVariadicTypeIsTheRestOfItsElementType() throws Exception {
    // The JSDoc variadic type makes an array, number[], on a rest parameter but gives only the
    // element type, number, on a plain parameter.
    assertEquals(List.of("number[]", "number"), typesOf("a.js", "/** @param {...number} ys */\nfunction h(...ys) { return ys; }\n" +
                                                                "/** @param {...number} n */\nfunction p(n) { return n; }\nh(); p();"));
  }

  @Test
  void aJSDocReturnTypeWinsOverTheOneReturnedExpression() throws Exception {
    // g is declared nowhere. The type both calls get comes from @returns, for a function and for
    // an object literal method alike.
    assertEquals(List.of("string", "string"), typesOf("a.js", "/** @returns {string} */\nfunction f() { return g(); }\n" +
                                                            "var obj = { /** @returns {string} */ m() { return g(); } };\nf(); obj.m();"));
  }
}
