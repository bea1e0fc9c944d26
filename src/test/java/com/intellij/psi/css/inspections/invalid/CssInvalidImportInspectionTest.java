package com.intellij.psi.css.inspections.invalid;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.TestCssTree.*;
import com.intellij.psi.css.impl.CssElementTypes;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class CssInvalidImportInspectionTest {
  private static void walk(PsiElement element, PsiElementVisitor visitor) {
    element.accept(visitor);
    for (PsiElement child : element.getChildren()) walk(child, visitor);
  }

  private static List<ProblemDescriptor> inspect(Sheet sheet) {
    ProblemsHolder holder = new ProblemsHolder();
    PsiElementVisitor visitor = new CssInvalidImportInspection().buildVisitor(holder, false);
    for (PsiElement child : sheet.getChildren()) walk(child, visitor);
    return holder.getResults();
  }

  @Test
  void importAfterTheRulesIsReportedAndCanBeRemoved() {
    Import first = new Import("a.css");
    Import late = new Import("b.css");
    RulesetList rules = new RulesetList(new Ruleset(new Selector("p"), new Block("{", "}")), late);
    Sheet sheet = new Sheet(new N(new N(first).type(CssElementTypes.CSS_IMPORT_LIST), rules));

    List<ProblemDescriptor> problems = inspect(sheet);
    assertEquals(1, problems.size());
    ProblemDescriptor problem = problems.get(0);
    assertSame(late, problem.getPsiElement());
    assertEquals("Misplaced @import: imports must come before all other rules", problem.getDescriptionTemplate());
    assertEquals(List.of("Move @import to the import list", "Remove misplaced @import"),
                 List.of(problem.getFixes()[0].getFamilyName(), problem.getFixes()[1].getFamilyName()));

    ((LocalQuickFix)problem.getFixes()[1]).applyFix(new Project() {}, problem);
    assertFalse(rules.children.contains(late));
    assertTrue(inspect(sheet).isEmpty());
  }

  @Test
  void importsOutsideStylesheetsAreLeftAlone() {
    Import late = new Import("b.css");
    N notAStylesheet = new N(new RulesetList(late));
    ProblemsHolder holder = new ProblemsHolder();
    walk(notAStylesheet, new CssInvalidImportInspection().buildVisitor(holder, false));
    assertTrue(holder.getResults().isEmpty());
  }
}
