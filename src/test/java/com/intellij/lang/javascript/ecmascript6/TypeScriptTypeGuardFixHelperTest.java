/*
 * Hands TypeScriptTypeGuardFixHelper the qualifier of the first .a access in a parsed ES6 file,
 * then checks the names of the quick fixes it adds and the text that one of them leaves in the
 * file. The helper fills the passed list and returns whether it matched. fixes() keeps the parsed
 * file and that result in fields, so every later check of file text or of matched refers to the
 * latest call.
 */
package com.intellij.lang.javascript.ecmascript6;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class TypeScriptTypeGuardFixHelperTest {
  private PsiFile file;
  private boolean matched;

  /** The fixes for the use of .a in the parsed text; empty when the helper makes none. */
  private List<LocalQuickFix> fixes(String text) {
    file = PsiFileFactory.getInstance(new Project() {}).createFileFromText("a.js", JavaScriptSupportLoader.ECMA_SCRIPT_6, text);
    // Only a qualified reference named a counts, so bare names such as c or q inside the qualifier
    // are passed over. orElseThrow fails the test when the text has no such access.
    JSReferenceExpression use = PsiTreeUtil.findChildrenOfType(file, JSReferenceExpression.class).stream()
      .filter(reference -> reference.getQualifier() != null && "a".equals(reference.getReferenceName())).findFirst().orElseThrow();
    List<LocalQuickFix> fixes = new ArrayList<>();
    // The qualifier is passed, not the whole reference, together with the property name a.
    matched = TypeScriptTypeGuardFixHelper.addTypeGuardFixes(use.getQualifier(), fixes, "a");
    return fixes;
  }

  private static List<String> names(List<LocalQuickFix> fixes) {
    return fixes.stream().map(LocalQuickFix::getName).toList();
  }

  @Test
  void propertyOfAUnionWithNullGetsAnInGuardAndANullGuard() {
    List<LocalQuickFix> fixes = fixes("(c ? {a: 1} : null).a;");
    assertEquals(List.of("Add type guard: if (\"a\" in (c ? {a: 1} : null))",
                         "Add type guard: \"a\" in (c ? {a: 1} : null) ? … : undefined",
                         "Add type guard: if ((c ? {a: 1} : null))",
                         "Add type guard: (c ? {a: 1} : null) ? … : undefined"), names(fixes));
    // Quick fixes are applied with no project and no descriptor. The first one wraps the statement
    // in an if block guarded by the in check.
    fixes.get(0).applyFix(null, null);
    assertEquals("if (\"a\" in (c ? {a: 1} : null)) {\n(c ? {a: 1} : null).a;\n}", file.getText());
  }

  @Test
  void literalDiscriminantGivesEqualSwitchAndNotEqualGuards() {
    // The two object types differ in a literal k, so k serves as a discriminant. This gives an ===
    // check and a switch for 'p', a !== check for 'q', an in check for a, and a typeof check.
    List<LocalQuickFix> fixes = fixes("(c ? {k: 'p', a: 1} : {k: 'q', b: 2}).a;");
    String q = "(c ? {k: 'p', a: 1} : {k: 'q', b: 2})";
    assertEquals(List.of("Add type guard: if (" + q + ".k === \"p\")", "Add type guard: switch (" + q + ".k)",
                         "Add type guard: if (" + q + ".k !== \"q\")", "Add type guard: if (\"a\" in " + q + ")",
                         "Add type guard: if (typeof " + q + " !== \"object\")"), names(fixes));
    // The switch quick fix puts the statement under case "p", followed by break.
    fixes.get(1).applyFix(null, null);
    assertEquals("switch (" + q + ".k) {\ncase \"p\":\n" + q + ".a;\nbreak;\n}", file.getText());
  }

  @Test
  void inAConditionTheGuardGoesIntoTheExpressionAndNoUnionGivesNoFix() {
    // Inside an if condition the guard is joined into the expression with &&, or negated with ||,
    // instead of wrapping a statement. The string member 's' gives a typeof string check.
    List<LocalQuickFix> fixes = fixes("if ((c ? {a: 1} : 's').a) {}");
    assertEquals(List.of("Add type guard: \"a\" in (c ? {a: 1} : 's') && …", "Add type guard: !(\"a\" in (c ? {a: 1} : 's')) || …",
                         "Add type guard: typeof (c ? {a: 1} : 's') !== \"string\" && …",
                         "Add type guard: !(typeof (c ? {a: 1} : 's') !== \"string\") || …"), names(fixes));
    fixes.get(1).applyFix(null, null);
    assertEquals("if (!(\"a\" in (c ? {a: 1} : 's')) || (c ? {a: 1} : 's').a) {}", file.getText());

    // A qualifier with a single object type is no union, so no quick fix is made and the helper
    // reports no match.
    assertTrue(fixes("({a: 1}).a;").isEmpty());
    assertFalse(matched);
  }

  @Test
  void aVariableQualifierIsTypedByItsDeclarationAndGetsOptionalChainingAndNullishCoalescing() {
    // q is typed by its declaration as an object or undefined. On top of the in and truthiness
    // guards, this adds the ?. and ?? {} quick fixes.
    String text = "var q = c ? {a: 1} : undefined; q.a;";
    List<LocalQuickFix> fixes = fixes(text);
    assertEquals(List.of("Add type guard: if (\"a\" in q)", "Add type guard: \"a\" in q ? … : undefined", "Add type guard: q?.",
                         "Add type guard: (q ?? {})", "Add type guard: if (q)", "Add type guard: q ? … : undefined"), names(fixes));
    fixes.get(2).applyFix(null, null);
    assertEquals("var q = c ? {a: 1} : undefined; q?.a;", file.getText());
    // fixes(text) parses the file afresh, so quick fix 3 applies to the original text, not to the
    // text that quick fix 2 changed.
    fixes(text).get(3).applyFix(null, null);
    assertEquals("var q = c ? {a: 1} : undefined; (q ?? {}).a;", file.getText());
  }
}
