/*
 * Exercises the JavaScript and TypeScript parsing stack end to end. Most tests parse source text
 * into a PSI file through the file factory and walk the tree with PsiTreeUtil. They then assert on
 * element types, texts, error descriptions, resolved targets and computed types. Syntax errors
 * show up as error elements while the file keeps its full text. Other tests drive the lexer
 * directly, build a statement with the element factory, feed a parsed file to the exported-names
 * index, and resolve member references through declared types.
 */
package com.intellij.lang.javascript;

import com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.javascript.psi.stubs.ES6ExportedNamesIndex;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration.ImportExportPrefixKind;
import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSConditionalExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSIfStatement;
import com.intellij.lang.javascript.psi.JSReturnStatement;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

class JavascriptParserDefinitionTest {
  /**
   * Parses the text as an ECMAScript 6 file named a.js in a fresh empty project; the TypeScript
   * tests call the factory themselves with the TypeScript dialect.
   */
  private static PsiFile parse(String text) {
    return PsiFileFactory.getInstance(new Project() {}).createFileFromText("a.js", JavaScriptSupportLoader.ECMA_SCRIPT_6, text);
  }

  @Test
  void registeredDefinitionParsesStatementsAndTheFactoryMakesThemFromText() {
    // The line comment inside the body checks that comments do not break the function. Mixing ||
    // with ?: checks that || binds tighter, so "a || b" becomes the whole condition.
    String text = "function f(a) { // check\n  return a || b ? 1 : 'x';\n}";
    PsiFile file = parse(text);
    assertInstanceOf(JSFile.class, file);
    // The file text must round-trip exactly, comment and newlines included.
    assertEquals(text, file.getText());
    JSFunction function = assertInstanceOf(JSFunction.class, file.getFirstChild());
    JSReturnStatement statement = PsiTreeUtil.findChildOfType(function, JSReturnStatement.class);
    assertEquals("return a || b ? 1 : 'x';", statement.getText());
    JSConditionalExpression conditional = PsiTreeUtil.findChildOfType(statement, JSConditionalExpression.class);
    JSBinaryExpression condition = assertInstanceOf(JSBinaryExpression.class, conditional.getCondition());
    assertEquals(JSTokenTypes.OROR, condition.getOperationSign());
    assertEquals("'x'", conditional.getElse().getText());
    assertNull(PsiTreeUtil.findChildOfType(file, PsiErrorElement.class));

    // Builds a standalone if statement from text, with condition passed as the context element;
    // the result must keep the source text and contain the call as its body.
    JSIfStatement made = JSPsiElementFactory.createJSSourceElement("if (typeof x !== \"undefined\") y();", condition, JSIfStatement.class);
    assertEquals("if (typeof x !== \"undefined\") y();", made.getText());
    assertEquals("y();", PsiTreeUtil.findChildOfType(made, JSExpressionStatement.class).getText());
  }

  @Test
  void precedenceAndMemberChains() {
    // Trace: member access, calls and indexing bind tightest, then *, then + and - from left to
    // right. The tree is therefore ((a + (b * c.d(1)[2])) - (-e)), and the unary minus stays
    // inside the right operand.
    PsiFile file = parse("a + b * c.d(1)[2] - -e;");
    JSBinaryExpression minus = PsiTreeUtil.findChildOfType(file, JSBinaryExpression.class);
    assertEquals("a + b * c.d(1)[2] - -e", minus.getText());
    assertEquals(JSTokenTypes.MINUS, minus.getOperationSign());
    assertEquals("a + b * c.d(1)[2]", minus.getLOperand().getText());
    assertEquals("b * c.d(1)[2]", ((JSBinaryExpression)minus.getLOperand()).getROperand().getText());
    // In "new Q(1).m[2]" the argument list belongs to new, so the new expression ends at "new
    // Q(1)" and .m[2] applies to its result.
    assertEquals("new Q(1)", PsiTreeUtil.findChildOfType(parse("new Q(1).m[2];"), com.intellij.lang.javascript.psi.JSNewExpression.class).getText());
  }

  @Test
  void exportDeclarationsBuildTheirPsiAndFillTheExportedNamesIndex() {
    // Four export forms: a default anonymous function, a const, a renaming list, and a namespace
    // re-export.
    PsiFile file = parse("export default function () {}\nexport const a = 1;\nexport {a as b, c};\nexport * as ns from './m';\n");
    assertNull(PsiTreeUtil.findChildOfType(file, PsiErrorElement.class));
    assertInstanceOf(ES6ExportDefaultAssignment.class, file.getFirstChild());
    // The default export is a different element type, so only the last three count as export
    // declarations.
    assertEquals(3, PsiTreeUtil.findChildrenOfType(file, ES6ExportDeclaration.class).size());
    // The keys are exported names: a from the const, b and c from the list, and ns from the
    // re-export; the anonymous default export adds no key here.
    assertEquals(java.util.Set.of("a", "b", "c", "ns"), new ES6ExportedNamesIndex().indexPsi(file).keySet());
  }

  @Test
  void aDefaultExportedClassItsMembersAndSpreadsParseWithoutErrors() {
    // Covers a static private field, a generator method, a computed name, a string-literal method
    // name, and spreads both in call arguments and in an array literal.
    PsiFile file = parse("export default class A {\n  static #n = 1;\n  *gen() {}\n  ['k']() {}\n  'q'() {}\n}\nf(...args, [...xs]);\n");
    // Comparing the error descriptions with an empty list, rather than asserting null, puts any
    // messages into the failure report.
    assertEquals(List.of(), PsiTreeUtil.findChildrenOfType(file, PsiErrorElement.class).stream().map(PsiErrorElement::getErrorDescription).toList());
    assertInstanceOf(ES6ExportDefaultAssignment.class, file.getFirstChild());
  }

  @Test
  void errorsAreMarkedAndTheParseGoesOn() {
    // The missing ) after a and the stray ) before c give two errors. Recovery still keeps the if
    // statement and parses the trailing call.
    PsiFile file = parse("if (a b(); ) c();");
    assertEquals("if (a b(); ) c();", file.getText());
    List<String> errors = PsiTreeUtil.findChildrenOfType(file, PsiErrorElement.class).stream()
      .map(PsiErrorElement::getErrorDescription).collect(Collectors.toList());
    // Errors come in text order: first the missing ) where b starts, then the extra ).
    assertEquals(List.of(") expected", "Unexpected )"), errors);
    assertInstanceOf(JSIfStatement.class, file.getFirstChild());
    assertEquals("c();", file.getLastChild().getText());
  }

  @Test
  void anIndexBeingTypedLeavesTheAccessTyped() {
    // x[] has no index expression, yet the access still gets a type, rendered as "typeof x[]".
    PsiElement access = PsiTreeUtil.findChildOfType(parse("let x = [1];\nx[];"), com.intellij.lang.javascript.psi.JSIndexedPropertyAccessExpression.class);
    assertEquals("typeof x[]", com.intellij.lang.javascript.psi.resolve.JSResolveUtil.getElementJSType(access, false).getTypeText());
  }

  @Test
  void aLabeledStatementIsALabelThatContinueNames() {
    // continue outer names the label of the outer loop, and the first child of the file is
    // classified as a label.
    PsiFile file = parse("outer: for (const a of b) {\n  for (;;) continue outer;\n}");
    assertNull(PsiTreeUtil.findChildOfType(file, PsiErrorElement.class));
    assertEquals(com.intellij.lang.javascript.presentable.JSNamedElementKind.LABEL,
                 com.intellij.lang.javascript.presentable.JSNamedElementKind.kind(file.getFirstChild()));
  }

  @Test
  void lexerReadsStringsCommentsAndLongestOperators() {
    // Runs the ECMAScript 6 lexer directly, without the parser.
    JSFlexAdapter lexer = new JSFlexAdapter(DialectOptionHolder.ECMA6);
    // The input holds a string with an escaped quote, a block comment, >= followed by >>, and a
    // single-quoted string left open at the line end.
    lexer.start("a!==\"q\\\"\"/*c*/>=>>'open\nb");
    List<IElementType> types = new ArrayList<>();
    List<String> texts = new ArrayList<>();
    for (; lexer.getTokenType() != null; lexer.advance()) {
      types.add(lexer.getTokenType());
      texts.add(lexer.getTokenText());
    }
    // each > alone: the parser joins a shift, and nested type arguments may end in >>
    assertEquals(List.of("a", "!==", "\"q\\\"\"", "/*c*/", ">=", ">", ">", "'open", "\n", "b"), texts);
    // Index 3 is the block comment, and index 7 is the open 'open, which still lexes as a string
    // literal that stops before the newline.
    assertEquals(JSTokenTypes.C_STYLE_COMMENT, types.get(3));
    assertEquals(JSTokenTypes.STRING_LITERAL, types.get(7));
  }

  @Test
  void importDeclarationsWithFlowPrefixesBesideImportCallsAndForIn() {
    // In "import type from 'm'" the word type is the default binding, not a prefix. The last line
    // checks that k?.5:1 reads as a conditional with the number .5, not as optional chaining.
    PsiFile file = parse("import type {A, b as c} from './m';\nimport typeof D from 'm';\nimport type from 'm';\nimport 'side';\n" +
                         "import('x');\nfor (var k in o) y = k?.5:1;");
    assertNull(PsiTreeUtil.findChildOfType(file, PsiErrorElement.class));
    List<ES6ImportDeclaration> imports = PsiTreeUtil.getChildrenOfTypeAsList(file, ES6ImportDeclaration.class);
    // The third import has kind IMPORT because type there is the binding's name.
    assertEquals(List.of(ImportExportPrefixKind.IMPORT_TYPE, ImportExportPrefixKind.IMPORT_TYPEOF, ImportExportPrefixKind.IMPORT,
                         ImportExportPrefixKind.IMPORT),
                 imports.stream().map(ES6ImportDeclaration::getImportExportPrefixKind).collect(Collectors.toList()));
    // For "b as c", the declared local name is c and the reference name is b.
    assertEquals("c", imports.get(0).getImportSpecifiers()[1].getDeclaredName());
    assertEquals("b", imports.get(0).getImportSpecifiers()[1].getReferenceName());
    assertEquals("'./m'", imports.get(0).getFromClause().getReferenceText());
    assertEquals("type", imports.get(2).getImportedBindings()[0].getText());
    assertEquals("'side'", imports.get(3).getImportModuleText());
    // A side-effect import has no from clause, so its module text is read from the declaration
    // itself.
    assertNull(imports.get(3).getFromClause());
    assertEquals("import('x')", PsiTreeUtil.findChildOfType(file, JSCallExpression.class).getText());
    // ?. followed by a digit is the conditional operator followed by the number .5, so the
    // conditional spans the whole "k?.5:1".
    assertEquals("k?.5:1", PsiTreeUtil.findChildOfType(file, JSConditionalExpression.class).getText());
  }

  @Test
  void aLineBreakBeforeAnExclamationMarkEndsTheStatementWhereOnOneLineItAssertsNotNull() {
    // In TypeScript a newline before ! ends the previous statement, so !k is a separate negation;
    // on one line, ! after g() is the non-null assertion.
    PsiFile file = PsiFileFactory.getInstance(new Project() {}).createFileFromText("e.ts", JavaScriptSupportLoader.TYPESCRIPT, "g()\n!k;\ng()!;");
    assertNull(PsiTreeUtil.findChildOfType(file, PsiErrorElement.class));
    List<JSExpressionStatement> statements = PsiTreeUtil.getChildrenOfTypeAsList(file, JSExpressionStatement.class);
    // The first statement has no semicolon and ends at the newline.
    assertEquals(List.of("g()", "!k;", "g()!;"), statements.stream().map(PsiElement::getText).toList());
    // The third statement's first child is the non-null expression wrapping g().
    assertEquals(com.intellij.lang.typescript.TypeScriptElementTypes.NOT_NULL_EXPRESSION, statements.get(2).getFirstChild().getNode().getElementType());
  }

  @Test
  void writtenTypesParseIntoTypeElementsThatTypeTheirDeclarations() {
    PsiFile file = PsiFileFactory.getInstance(new Project() {}).createFileFromText(
      "a.ts", JavaScriptSupportLoader.TYPESCRIPT, "let a: ns.Map<string, number[]> | null;\nfunction f(p: keyof T & U, q: (string | boolean)[]): boolean[] { return q; }");
    assertNull(PsiTreeUtil.findChildOfType(file, PsiErrorElement.class));
    // The owners found are a, p and q in source order, each giving back its written type text
    // unchanged.
    List<String> types = PsiTreeUtil.findChildrenOfType(file, com.intellij.lang.javascript.psi.JSTypeDeclarationOwner.class).stream()
      .map(owner -> owner.getJSType().getTypeText()).collect(Collectors.toList());
    assertEquals(List.of("ns.Map<string, number[]> | null", "keyof T & U", "(string | boolean)[]"), types);
    JSFunction function = PsiTreeUtil.findChildOfType(file, JSFunction.class);
    // The return type comes from the written boolean[] annotation.
    assertEquals("boolean[]", com.intellij.lang.javascript.psi.impl.JSFunctionImpl.evaluateReturnTypeFromHierarchy(function).getTypeText());

    PsiFile objects = PsiFileFactory.getInstance(new Project() {}).createFileFromText(
      "b.ts", JavaScriptSupportLoader.TYPESCRIPT, "let o: {a: string; default?: [number, string]};\no.a; o.default;");
    assertNull(PsiTreeUtil.findChildOfType(objects, PsiErrorElement.class));
    List<com.intellij.lang.javascript.psi.JSReferenceExpression> members = PsiTreeUtil.findChildrenOfType(
      objects, com.intellij.lang.javascript.psi.JSReferenceExpression.class).stream().filter(name -> name.getQualifier() != null).toList();
    // Each qualified reference resolves to its property signature. The optional default? gains "|
    // undefined" in its type, while a keeps plain string; default is a keyword used here as a
    // property name.
    assertEquals(List.of("a: string string", "default?: [number, string] [number, string] | undefined"), members.stream()
      .map(member -> member.resolve().getText() + " " + com.intellij.lang.javascript.psi.resolve.JSResolveUtil.getElementJSType(member, false).getTypeText())
      .toList());
  }

  @Test
  void classesInterfacesAndEnumsParseAndTheirMembersResolveThroughTheTypes() {
    PsiFile file = PsiFileFactory.getInstance(new Project() {}).createFileFromText("c.ts", JavaScriptSupportLoader.TYPESCRIPT,
      "interface J { q: number }\ninterface I<T> extends J { p: T; m(): void }\nexport class B { static s() {} get g() { return 1; } }\n" +
      "class A extends B implements I<string> { x = 1; p: string; constructor() {} m() {} }\nexport enum E { X, Y = 'y' }\n" +
      "let a = new A(); a.m(); a.x; a.g; A.s; let i: I<string>; i.p; i.q; i.m;");
    assertNull(PsiTreeUtil.findChildOfType(file, PsiErrorElement.class));
    assertEquals(java.util.Set.of("B", "E"), new ES6ExportedNamesIndex().indexPsi(file).keySet());
    assertEquals(List.of("a.m m() {}", "a.x x = 1;", "a.g get g() { return 1; }", "A.s static s() {}", "i.p p: T", "i.q q: number", "i.m m(): void"),
                 PsiTreeUtil.findChildrenOfType(file, com.intellij.lang.javascript.psi.JSReferenceExpression.class).stream()
                   .filter(name -> name.getQualifier() != null).map(name -> name.getText() + " " + name.resolve().getText()).toList());
    com.intellij.lang.javascript.psi.ecma6.TypeScriptEnum enumE = PsiTreeUtil.findChildOfType(file, com.intellij.lang.javascript.psi.ecma6.TypeScriptEnum.class);
    // Field 1 is Y, initialised with 'y', so its constant value is the string y; X is field 0.
    assertEquals("y", ((com.intellij.lang.javascript.psi.ecma6.TypeScriptEnumField)enumE.getFields()[1]).getConstantValue().getAsString());
  }

  @Test
  void decoratorsParseIntoTheAttributeListsOfClassesMembersAndParameters() {
    // Decorators on a class, a method and a parameter, plus one written after export.
    PsiFile file = PsiFileFactory.getInstance(new Project() {}).createFileFromText("d.ts", JavaScriptSupportLoader.TYPESCRIPT,
      "@dec class A { @dec(1) m(@inject() p: string) {} }\nexport @dec class B {}");
    assertNull(PsiTreeUtil.findChildOfType(file, PsiErrorElement.class));
    // Parameters are searched for inject and every other owner for dec; the texts must come out as
    // the four decorators in source order.
    assertEquals(List.of("@dec", "@dec(1)", "@inject()", "@dec"), PsiTreeUtil.findChildrenOfType(file, com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner.class)
      .stream().map(owner -> com.intellij.lang.ecmascript6.resolve.ES6PsiUtil.findDecoratorByName(owner, owner instanceof com.intellij.lang.javascript.psi.JSParameter ? "inject" : "dec"))
      .map(PsiElement::getText).toList());
  }
}
