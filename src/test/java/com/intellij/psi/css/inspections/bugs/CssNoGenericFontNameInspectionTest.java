package com.intellij.psi.css.inspections.bugs;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.CssTermType;
import com.intellij.psi.css.TestCssTree.*;
import com.intellij.psi.css.impl.CssTermTypes;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class CssNoGenericFontNameInspectionTest {
  private static final class Term extends N implements CssTerm {
    Term(String text) {
      text(text);
    }

    @Override
    public @NotNull CssTermType getTermType() {
      return CssTermTypes.IDENT;
    }
  }

  private static Declaration fontFamily(String... families) {
    TermList value = new TermList();
    for (int i = 0; i < families.length; i++) {
      if (i > 0) value.addAfter(new N().text(", "), value.getLastChild());
      value.addAfter(new Term(families[i]), value.getLastChild());
    }
    return new Declaration("font-family", ":", value);
  }

  private static List<ProblemDescriptor> inspect(Declaration declaration, String atRule) {
    Block block = new Block("{", declaration, "}");
    N rule = atRule == null ? new Ruleset(new Selector("p"), block) : new AtRule(atRule, block);
    new Sheet(new Stylesheet(new RulesetList(rule)));
    ProblemsHolder holder = new ProblemsHolder();
    declaration.accept(new CssNoGenericFontNameInspection().buildVisitor(holder, true));
    return holder.getResults();
  }

  @Test
  void missingGenericFamilyIsReportedAndTheFixAppendsOne() {
    Declaration declaration = fontFamily("Arial");
    List<ProblemDescriptor> problems = inspect(declaration, null);
    assertEquals(1, problems.size());
    assertEquals("No generic font family in 'font-family'", problems.get(0).getDescriptionTemplate());

    ((LocalQuickFix)problems.get(0).getFixes()[0]).applyFix(new Project() {}, problems.get(0));
    assertEquals("font-family:Arial, sans-serif", declaration.getText());
  }

  @Test
  void quotedGenericNamesWideKeywordsAndFontFaceAreAccepted() {
    assertTrue(inspect(fontFamily("Arial", "\"serif\""), null).isEmpty());
    assertTrue(inspect(fontFamily("inherit"), null).isEmpty());
    assertEquals(1, inspect(fontFamily("Arial", "inherit"), null).size());
    assertTrue(inspect(fontFamily("MyFont"), "font-face").isEmpty());
  }
}
