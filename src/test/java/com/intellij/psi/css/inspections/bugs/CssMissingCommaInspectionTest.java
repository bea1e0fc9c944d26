package com.intellij.psi.css.inspections.bugs;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.css.TestCssTree.*;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class CssMissingCommaInspectionTest {
  private static List<ProblemDescriptor> inspect(Selector selector) {
    ProblemsHolder holder = new ProblemsHolder();
    selector.accept(new CssMissingCommaInspection().buildVisitor(holder, true));
    return holder.getResults();
  }

  @Test
  void newlineBetweenSelectorsIsReportedAndTheFixInsertsTheComma() {
    SimpleSelector first = new SimpleSelector("h1");
    Selector selector = new Selector(first, new Ws("\n"), new SimpleSelector("h2"));

    List<ProblemDescriptor> problems = inspect(selector);
    assertEquals(1, problems.size());
    assertSame(first, problems.get(0).getPsiElement());
    assertEquals("Missing comma between selectors", problems.get(0).getDescriptionTemplate());

    ((LocalQuickFix)problems.get(0).getFixes()[0]).applyFix(new Project() {}, problems.get(0));
    assertEquals("h1,\nh2", selector.getText());
  }

  @Test
  void spacesBeforeTheNewlineAreHighlightedAndASpaceAloneIsNoProblem() {
    Ws gap = new Ws("  \n");
    List<ProblemDescriptor> problems = inspect(new Selector(new SimpleSelector("a"), gap, new SimpleSelector("b")));
    assertEquals(1, problems.size());
    assertSame(gap, problems.get(0).getPsiElement());

    assertTrue(inspect(new Selector(new SimpleSelector("a"), new Ws(" "), new SimpleSelector("b"))).isEmpty());
  }
}
