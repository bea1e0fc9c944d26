/*
 * Parses JavaScript snippets with the platform's PSI and runs
 * PointlessBooleanExpressionJSInspection over every expression in them. The tests check which
 * expressions are reported and the text left after applying the first fix of each report. fixed
 * applies those fixes in report order to one and the same file.
 */
package com.ixretro.inspectjs.confusing;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class PointlessBooleanExpressionJSInspectionTest {
  private static final Project PROJECT = new Project() {};

  private static PsiFile parse(String text) {
    return PsiFileFactory.getInstance(PROJECT).createFileFromText("a.js", JavaScriptSupportLoader.ECMA_SCRIPT_6, text);
  }

  private static List<ProblemDescriptor> inspect(PsiFile file) {
    ProblemsHolder holder = new ProblemsHolder();
    PsiElementVisitor visitor = new PointlessBooleanExpressionJSInspection().buildVisitor(holder, true);
    // findChildrenOfType also returns nested expressions, so each subexpression is passed to the
    // visitor on its own.
    for (JSExpression expression : PsiTreeUtil.findChildrenOfType(file, JSExpression.class)) expression.accept(visitor);
    return holder.getResults();
  }

  /** The text after every reported expression is replaced by its fix. */
  private static String fixed(String text) {
    PsiFile file = parse(text);
    for (ProblemDescriptor problem : inspect(file)) ((LocalQuickFix)problem.getFixes()[0]).applyFix(PROJECT, problem);
    return file.getText();
  }

  @Test
  void andTrueIsReportedAndReplacedByItsOperand() {
    PsiFile file = parse("if (a && true) f();");
    List<ProblemDescriptor> problems = inspect(file);
    assertEquals(1, problems.size());
    assertEquals("a && true", problems.get(0).getPsiElement().getText());
    LocalQuickFix fix = (LocalQuickFix)problems.get(0).getFixes()[0];
    assertEquals("Replace with 'a'", fix.getName());
    fix.applyFix(PROJECT, problems.get(0));
    assertEquals("if (a) f();", file.getText());
  }

  @Test
  void nullAndUndefinedConstants() {
    // null == undefined is true and null === undefined is false, so these comparisons fold to
    // constants. undefined && b folds to undefined, which is falsy.
    assertEquals("x = true;", fixed("x = null == undefined;"));
    assertEquals("x = false;", fixed("x = null === undefined;"));
    assertEquals("x = undefined;", fixed("x = undefined && b;"));
    // only a condition takes null as false
    assertEquals("if (b) f();", fixed("if (b || null) f();"));
    // Outside a condition, b || null can yield null itself, so it stays as written.
    assertEquals("x = b || null;", fixed("x = b || null;"));
  }

  @Test
  void negation() {
    assertEquals("x = true; y = false;", fixed("x = !null; y = !true;"));
    // A comparison with false becomes a negation, and a compound operand is wrapped in
    // parentheses.
    assertEquals("x = !c; y = !(a + b);", fixed("x = c == false; y = a + b == false;"));
    // The inner a && true folds to a, and the negation is kept.
    assertEquals("x = !a;", fixed("x = !(a && true);"));
  }

  @Test
  void onlyWhatChangedIsReplaced() {
    // None of these is reported, including the constant condition of if (true).
    assertTrue(inspect(parse("x = a && !b || c == null; if (true) f();")).isEmpty());
    PsiFile file = parse("x = (a || false) || (b || c);");
    List<ProblemDescriptor> problems = inspect(file);
    assertEquals(1, problems.size());
    // Only the left group is reported; the outer || and the right group stay as they are.
    assertEquals("(a || false)", problems.get(0).getPsiElement().getText());
    // Each side folds on its own: (a || false) becomes a and (b && true) becomes b.
    assertEquals("x = a == b;", fixed("x = (a || false) == (b && true);"));
  }
}
